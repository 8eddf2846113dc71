-- Program part loaded by entryconfig.lua.
-- 表单功能页：缴费（查询、账单、确认）、缴费提醒、Q币/手机/账户充值、信用卡还款、转账。
-- 还款、转账、充值的下一步是刷卡页（reader.lua的repayCreditCard、transferTo、payRechargeOrder）。
-- 页面的布局只有控件；数据从应用服务器取来绑定到控件，控件的事件交回这里。

-- 等服务器应答时的等待框：message给出时显示，应答到达时关闭后交给done。查询用带圆点的等待框；
-- cancelable时用带取消按钮的进度等待框，取消后不再等这个应答（应答到达时丢掉）
function waitReply(message, done, cancelable)
	if message == nil then
		return done
	end
	local cancelled = false
	if cancelable then
		showDialog("请稍候", message, "progressbarwaiting", nil, nil, {{text = "取消", onclick = function()
			cancelled = true
		end}})
	else
		showDialog(nil, message, nil, "loading", nil, nil)
	end
	return function(result)
		if not cancelled then
			removeDialog()
			done(result)
		end
	end
end

-- 向应用服务器请求：成功时把应答数据交给onData，出错时提示；wait给出时等应答期间显示等待框（waitReply）。
-- reader.lua的修改刷卡器密码也用它
function request(action, params, onData, wait, cancelable)
	netData(nil, "appserver", action, params, {}, waitReply(wait, function(result)
		local data = result.data
		if result.errCode ~= 0 or data == nil then
			showMessage(result.errMsg or "网络不可用，请稍后再试")
		elseif data.errMessage ~= nil then
			showMessage(data.errMessage)
		else
			onData(data)
		end
	end, cancelable))
end

-- 常用账户列表（ListAccount）：点一行交给onPick，右滑删除，备注改后保存
local function bindAccounts(view, query, onPick, data)
	local ids = {}
	for i, account in ipairs(data.items) do
		ids[i] = account.id
	end
	bindView(view, {items = data.items, ratio = 1, values = ids,
		onvaluechange = function(id, remark)
			request("formAccountRemark.do", {tag = query.tag, id = id, remark = remark}, function() end)
		end,
		onclick = function(i)
			onPick(data.items[i])
		end,
		ondelete = function(i)
			local params = {id = data.items[i].id}
			for k, v in pairs(query) do
				params[k] = v
			end
			request("formAccountDelete.do", params, function(left)
				bindAccounts(view, query, onPick, left)
			end)
		end})
end

-- 常用账户（train.lua的游戏充值也用）：按query列出，点一行交给onPick
function loadAccounts(view, query, onPick)
	request("formAccounts.do", query, function(data)
		bindAccounts(view, query, onPick, data)
	end)
end

-- 缴费提醒表存给AlarmScheduler（页面显示时排定提醒）
local function saveAlarms(data)
	persistValue("ALARM_LIST_KEY", data.items)
end

-- 缴费：选缴费单位，输入户号（或选历史、常用账户）和账期后查询账单；选中账单显示缴费确认，
-- 支付后刷卡缴费（reader.lua的payFee）
local fee = {}

-- 账单页：查到的账单（data.items），选中账单显示缴费确认
local function openBills(usrNum, month, data)
	openPage({id = "PayAfterQuery", onload = function()
		local selected = nil
		bindView("btnPay", {onclick = function()
			if selected == nil then
				showMessage("请选择要缴费的账单")
			else
				payFee(fee.title, selected)
			end
		end})
		bindView("lbBills", {items = data.items, onselect = function(i)
			-- 新选的账单查询期间确认里不留上一张账单：只有说明，没有明细
			selected = nil
			updateView("cvConfirm", "items", {{}, {}, {"正在查询账单"}})
			request("ufeeConfirm.do", {usr_num = usrNum, month = month, company = fee.company,
					index = data.items[i].index}, function(confirm)
				selected = confirm.bill
				updateView("cvConfirm", "items", confirm.items)
			end)
		end})
	end})
end

-- 查询账单（缴费类型、缴费单位、户号和账期，户号和账期都要有）：查到账单才打开账单页，服务器拒绝时提示留在表单上；
-- 提醒开关打开时按所选的日期、时间保存该户号的缴费提醒
local function queryBills(usrNum)
	local month = getViewValue("ufee_month", "text") or ""
	if usrNum == nil or usrNum == "" or month == "" then
		showMessage("请输入户号并选择账期")
		return
	end
	local alarm = getViewValue("btnAlarmSwitch", "on") == 1
	request("ufeeBills.do", {feeType = fee.type, company = fee.company, usr_num = usrNum, month = month}, function(data)
		if alarm then
			request("ufeeSettingAdd.do", {feeType = fee.type, usr_num = usrNum, time = getViewValue("spTime", "text"),
				day = string.match(getViewValue("spDate", "text"), "%d+")}, saveAlarms)
		end
		openBills(usrNum, month, data)
	end, "正在查询账单")
end

-- 表单里下拉框和户号历史的选择：字段编号和序号（从1开始）
local function onFeeFieldSelected(id, index)
	if id == "ufee_company" then
		fee.company = fee.fields.ufee_company.items[index]
		loadAccounts("lvAccount", {tag = "ufee", feeType = fee.type, company = fee.company}, function(account)
			queryBills(account.usr_num)
		end)
	elseif id == "ufee_usr_num" then
		queryBills(fee.fields.ufee_usr_num.items[index])
	end
end

local function feePage(feeType, title)
	return {id = "UfeeQueryPay", onload = function()
		fee = {type = feeType, title = title, fields = {}}
		local days, times = {}, {}
		for d = 1, 28 do
			days[d] = "每月" .. d .. "日"
		end
		for h = 8, 20 do
			times[#times + 1] = string.format("%02d:00", h)
		end
		updateView("spDate", "items", days)
		updateView("spTime", "items", times)
		request("ufeeForm.do", {feeType = feeType}, function(data)
			for _, field in ipairs(data.form) do
				field.onselectedchange = onFeeFieldSelected
				fee.fields[field.id] = field
			end
			updateView("ufeeForm", "items", data.form)
			bindView("ufee_query", {onclick = function()
				queryBills(getViewValue("ufee_usr_num", "text"))
			end})
		end)
	end}
end

functionPages["btnWFee"] = feePage("water", "水费")
functionPages["btnEFee"] = feePage("elec", "电费")
functionPages["btnGFee"] = feePage("gas", "燃气费")
functionPages["btnCFee"] = feePage("tel", "固话/宽带")

-- 缴费提醒：开关改状态，右滑删除；看过提醒列表，主界面的提醒小红点消失
functionPages["btnSetting"] = {id = "UfeeSetting", onload = function()
	persistValue("ALARM_DUE_KEY", nil)
	request("ufeeSettings.do", {}, function(data)
		saveAlarms(data)
		for _, item in ipairs(data.items) do
			item.onvaluechange = function(index, state)
				request("ufeeSettingState.do", {index = index, state = state}, saveAlarms)
			end
		end
		bindView("lvSetting", {items = data.items, ondelete = function(index)
			request("ufeeSettingDelete.do", {index = index}, saveAlarms)
		end})
	end)
end}

-- 充值页（含train.lua的游戏充值）的确认（btnConfirm）：values()给出账号和金额（游戏充值还有游戏）；没有账号时
-- 提示prompt，金额不对时提示，否则向服务器下单，订单去刷卡支付
function bindRecharge(kind, title, prompt, values)
	bindView("btnConfirm", {onclick = function()
		local account, amount, game = values()
		if account == nil or account == "" then
			showMessage(prompt)
		elseif checkAmount(amount) then
			request("rechargeOrder.do", {kind = kind, account = account, amount = amount, game = game}, function(order)
				payRechargeOrder(title, order)
			end, "正在提交订单", true)
		end
	end})
end

local function text(name)
	return getViewValue(name, "text")
end

-- Q币充值：号码输入时按已输入的前缀列出历史，点历史填入，点删除去掉；数量加减
functionPages["btnQQ"] = {id = "QQRecharge", onload = function()
	local prefix = ""
	local function showHistory(data)
		local items = data.items
		bindView("lvHistory", {
			onselect = function(i)
				updateView("etQQ", "text", items[i])
			end,
			ondelete = function(i)
				request("inputHistoryDelete.do", {kind = "qq", prefix = prefix, value = items[i]}, showHistory)
			end})
		updateView("lvHistory", "items", items)
	end
	bindView("etQQ", {onchange = function(text)
		prefix = text
		request("inputHistory.do", {kind = "qq", prefix = text}, showHistory)
	end})
	request("inputHistory.do", {kind = "qq", prefix = ""}, showHistory)
	-- 数量即金额（元）
	bindRecharge("qq", "Q币充值", "请输入QQ号码", function()
		return text("etQQ"), text("hpaCount")
	end)
end}

-- 手机充值：号码输入（候选为充值过的号码，可从通讯录选），金额
functionPages["btnMobile"] = {id = "MobileRecharge", onload = function()
	request("inputHistory.do", {kind = "mobile", prefix = ""}, function(data)
		bindView("tfPhone", {items = data.items})
	end)
	bindRecharge("mobile", "手机充值", "请输入手机号码", function()
		return text("tfPhone"), text("etMoney")
	end)
end}

-- 账户充值：账号（历史），常用账户点一行填入账号，金额
functionPages["btnAlipay"] = {id = "AlipayRecharge", onload = function()
	request("inputHistory.do", {kind = "alipay", prefix = ""}, function(data)
		bindView("hpnAccount", {items = data.items})
		updateView("hpnAccount", "text", data.items[1])
	end)
	loadAccounts("lvAccount", {tag = "alipay"}, function(account)
		updateView("hpnAccount", "text", account.phone)
	end)
	bindRecharge("alipay", "账户充值", "请输入支付宝账号或手机号码", function()
		return text("hpnAccount"), text("etMoney")
	end)
end}

-- 信用卡还款：信用卡号、还款方式、短信通知的手机号（开关打开时，候选为充值过的号码）和备注、金额，下一步去刷卡
local PAY_TYPES = {"超级还款", "普通还款"}

functionPages["btnCreditCard"] = {id = "CreditCardRepay", onload = function()
	local payType = 1
	bindView("lvPayType", {onselect = function(i)
		payType = i
	end})
	request("inputHistory.do", {kind = "mobile", prefix = ""}, function(data)
		bindView("tfPhone", {items = data.items})
	end)
	bindView("btnConfirm", {onclick = function()
		local cardNo, notify = text("etCreditCard"), getViewValue("btnNeedOrNot", "on") == 1
		local phone = notify and text("tfPhone") or nil
		if cardNo == "" then
			showMessage("请输入信用卡号")
		elseif notify and phone == nil then
			showMessage("请输入手机号码")
		elseif checkAmount(text("etMoney")) then
			repayCreditCard({cardNo = cardNo, amount = text("etMoney"), payType = payType,
				payName = PAY_TYPES[payType], phone = phone, remark = notify and text("tfRemark") or ""})
		end
	end})
end}

-- 转账：收款卡号（输入，或点常用收款账户的一行填入）、金额，下一步去刷卡
functionPages["btnAccountTransfer"] = {id = "AccountTransfer", onload = function()
	local picked = nil
	loadAccounts("lvAccount", {tag = "transfer"}, function(account)
		picked = account
		updateView("etPayee", "text", account.account)
		showMessage("收款人：" .. account.receiverName)
	end)
	bindView("btnConfirm", {onclick = function()
		local cardNo = text("etPayee")
		if cardNo == "" then
			showMessage("请输入收款卡号")
		elseif checkAmount(text("etMoney")) then
			-- 输入的卡号与选中的常用账户不同时，收款人只有卡号
			local payee = picked and picked.account == cardNo and picked or {account = cardNo}
			transferTo(payee, text("etMoney"))
		end
	end})
end}
