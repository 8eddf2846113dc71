-- Program part loaded by entryconfig.lua.
-- 刷卡器与交易：余额查询，表单的下一步：超级转账、信用卡还款、充值、缴费确认后的缴费。
-- 刷卡页（SwiperScreen）：插入的刷卡器检测通过后（swiperCallback）开始刷卡；刷卡后
-- （statusCallback）按功能做查询，再打开密码页（PWDScreen），输满六位交易密码即发起交易，
-- 结果显示在密码页上。

local TERMINAL = "10022900"

local function join(list)
	local names = {}
	for i = 1, #list do
		names[i] = list[i]
	end
	return table.concat(names, "、")
end

-- 表单的金额须为正数（"."、"0"都不是）：不是时提示，返回nil
function checkAmount(amount)
	local n = tonumber(amount)
	if n == nil or n <= 0 then
		showMessage("请输入正确的金额")
		return nil
	end
	return amount
end

-- 刷卡器检测已通过、刷卡页在等待刷卡：密码页返回、通话结束后重新等待刷卡
local ready = false

-- 查询（startCardReading）：110支持还款的银行、111缴费账单（jiaofei?query）、112卡片信息、113手续费率、
-- 114缴费单位。
-- 结果交给done(结果)，失败时done(nil, 应答码, 提示)
-- 查询前停止等待刷卡（读卡器录音时不能交换命令）
function billEnquiry(type, serviceInfo, done)
	stopSwipe()
	setCallback(function(ok, serial, code, message)
		done(nil, code, message)
	end)
	setTransactionCallback(function(ok, info)
		done(info)
	end)
	if type == 111 then
		setRequestCallback(function(ok, serial, bill, code, message)
			if ok == 1 then
				done(bill)
			else
				done(nil, code, message)
			end
		end)
	else
		setRequestCallback(function(ok, list)
			done(list)
		end)
	end
	startCardReading(serviceInfo, type)
end

-- 金额以分取整后显示两位小数（LuaJ的%f不按精度输出）
local function money(amount)
	local fen = math.floor(math.abs(tonumber(amount)) * 100 + 0.5)
	return string.format("%s%d.%02d", tonumber(amount) < 0 and "-" or "", math.floor(fen / 100), fen % 100)
end

-- 等待刷卡（刷卡器检测通过后；刷卡后查询失败、密码页返回时重新等待）：进度到就绪（3）
local function waitForSwipe()
	updateView("cardProgress", "text", 3)
	startSwipe()
end

-- 交易（startTrade），结果显示在密码页
local function pay(type, pin, info)
	local function show(text)
		updateView("tfResult", "text", text)
	end
	-- 失败时提示后跟应答码，提示里已有应答码时不再重复
	local function failed(ok, serial, code, message)
		local text, suffix = tostring(message), "（" .. tostring(code) .. "）"
		show(string.find(text, suffix, 1, true) and text or text .. suffix)
	end
	setCallback(failed)
	setRequestCallback(function(ok, a, b, c, d)
		if ok ~= 1 then
			failed(ok, a, b, c)
		elseif type == 8 then
			show("可用余额：" .. money(a) .. "元")
		else
			show("交易成功（" .. b .. "），流水号" .. a .. "，清算日" .. tostring(d))
		end
	end)
	startTrade(type, pin, info)
end

-- 密码页：输满六位即交给trade；交易进行中或已有结果时再输六位不再交易；返回刷卡页时重新等待刷卡
local function openPinPage(text, trade)
	local started = false
	openPage({id = "PWDScreen", onload = function()
		updateView("tfCard", "text", text)
		bindView("pwdKeyboard", {onchange = function(pin)
			updateView("tfPin", "text", string.rep("●", #pin))
			if #pin == 6 then
				updateView("pwdKeyboard", "text", "")
				if not started then
					started = true
					updateView("tfResult", "text", "交易处理中…")
					trade(pin)
				end
			end
		end})
	end, onclose = function()
		if ready then
			waitForSwipe()
		end
	end})
end

-- 修改刷卡器密码（ChangePassword，刷卡页的修改密码按钮打开，只对有密码的刷卡器（needPwd "01"）显示）：原密码与新密码按swiperLogin.do的方式
-- 编码（encodePwd）后连同刷卡器的csn交给服务器，改好后关闭页面
local function changePassword(csn)
	openPage({id = "ChangePassword", onload = function()
		updateView("hpTitle", "text", "修改刷卡器密码")
		bindView("btnPwdSubmit", {onclick = function()
			local old, new = getViewValue("etOldPwd", "text"), getViewValue("etNewPwd", "text")
			if #new ~= 4 then
				showMessage("请输入四位新密码")
				return
			end
			-- forms.lua的request：出错时提示服务器的说明
			request("swiperChangePwd.do", {csn = csn, pwd = encodePwd(old), newPwd = encodePwd(new)}, function()
				showMessage("刷卡器密码已修改")
				closePage()
			end)
		end})
	end})
end

local functions = {}

functions.btnBalanceEnquiry = {title = "余额查询", swiped = function(pan)
	openPinPage("余额查询 " .. pan, function(pin)
		pay(8, pin, nil)
	end)
end}

-- 刷卡页无论怎样关闭（关闭按钮、返回键、拖动手柄）：停止刷卡、关闭刷卡器服务，下一个功能重新检测刷卡器
local function closeReader()
	ready = false
	stopSwipe()
	closeService()
end

-- 刷卡页：刷卡器检测通过后刷卡，刷卡结果交给功能；拔出刷卡器时清除卡信息（SwiperController）
local function swipePage(f)
	return {id = "SwiperScreen", onload = function()
		ready = false
		local csn = nil
		updateView("hpTitle", "text", f.title)
		updateView("cardProgress", "text", 1)
		updateView("btnChangePwd", "visibility", 0)
		bindView("btnChangePwd", {onclick = function()
			changePassword(csn)
		end})
		setSwiperCallback(function(ok, id, needPwd)
			ready, csn = true, id
			updateView("btnChangePwd", "visibility", needPwd == "01" and 1 or 0)
			updateView("tfInfo", "text", f.title .. "：刷卡器已就绪，请刷卡")
			waitForSwipe()
		end)
		setStatusCallback(function(status, pan)
			if status == 1 then
				setGlobalData("BANK_CARD_INFO", pan)
				updateView("cardProgress", "text", 6)
				f.swiped(pan)
			else
				showMessage(status == -2 and "刷卡超时，请重新刷卡" or "刷卡失败，请重新刷卡")
				startSwipe()
			end
		end)
		setResultCallback(function()
			ready = false
			updateView("btnChangePwd", "visibility", 0)
			updateView("tfInfo", "text", f.title .. "：刷卡器已拔出，请插入刷卡器")
		end, f.title)
	end, onclose = closeReader}
end

for btn, f in pairs(functions) do
	functionPages[btn] = swipePage(f)
end

-- 表单的下一步（缴费确认、还款、转账、充值）：打开刷卡页，刷卡后交给f.swiped(卡号)；f.title是功能名称
function openSwipePage(f)
	openPage(swipePage(f))
end

-- 信用卡还款（还款表单的下一步，form：卡号cardNo、金额amount、还款方式payType与名称payName、短信通知的
-- 手机号phone、备注remark）：刷卡后先查信用卡所属银行（112），查询失败时提示后关闭刷卡页回到表单，不支持时列出支持的银行（110）；还款方式、手机号和
-- 备注随交易发出
function repayCreditCard(form)
	openSwipePage({title = "信用卡还款", swiped = function(pan)
		local cardNo, amount = form.cardNo, form.amount
		billEnquiry(112, "112" .. cardNo, function(info, code, message)
			if info == nil then
				showMessage(message)
				closePage()
			elseif info.flag == 1 then
				local notice = form.phone and "，短信通知" .. form.phone or ""
				openPinPage(info.name .. " " .. cardNo .. " " .. form.payName .. amount .. "元" .. notice, function(pin)
					pay(1, pin, buildTransactionInfo({type = "CreditCardRepayment", terminalId = TERMINAL,
						orderId = os.date("%Y%m%d%H%M%S"), transAmount = amount, account2 = cardNo,
						serviceInfo = form.payType .. "|" .. (form.phone or "") .. "|" .. form.remark}))
				end)
			else
				billEnquiry(110, "110", function(banks)
					showMessage(info.description .. "，支持还款的银行：" .. join(banks or {}))
					waitForSwipe()
				end)
			end
		end)
	end})
end

-- 超级转账（转账表单的下一步，payee：收款卡号account、收款人receiverName）：按手续费率（113）算出
-- 手续费，同行（卡号前六位相同）用A，跨行用B；刷的卡前六位在优惠卡bin（prefBins.bins）中时按优惠费率
-- （prefBins.rate，百分数）
function transferTo(payee, amount)
	openSwipePage({title = "超级转账", swiped = function(pan)
		billEnquiry(113, "113TRANSFER", function(rates, code, message)
			local rate = rates and (string.sub(pan, 1, 6) == string.sub(payee.account, 1, 6) and rates.A or rates.B)
			if rate == nil then
				showMessage(message or "暂时无法转账")
				waitForSwipe()
				return
			end
			local fee = math.min(math.max(tonumber(amount) * rate.feeRate, tonumber(rate.minFee)), tonumber(rate.maxFee))
			local pref = rates.prefBins
			for _, bin in ipairs(pref and pref.bins or {}) do
				if bin == string.sub(pan, 1, 6) then
					fee = tonumber(amount) * pref.rate / 100
				end
			end
			local name = payee.receiverName and payee.receiverName .. " " or ""
			openPinPage(string.format("转入%s%s %s元，手续费%s元", name, payee.account, amount, money(fee)), function(pin)
				pay(2, pin, buildTransactionInfo({type = "Transfer", terminalId = TERMINAL, transAmount = amount,
					account2 = payee.account, userName = payee.receiverName, channelFlag = 1}))
			end)
		end)
	end})
end

-- 商户交易（充值订单）：刷卡、输入密码后按info交易（本终端，币种国家156）
local function payMerchant(title, text, type, info)
	openSwipePage({title = title, swiped = function(pan)
		openPinPage(text, function(pin)
			info.merchantCountry, info.terminalId = "156", TERMINAL
			pay(type, pin, buildTransactionInfo(info))
		end)
	end})
end

-- 充值（充值表单确认后服务器给出的订单：订单号orderId、商户merchantId与merchantName、金额amount）
function payRechargeOrder(title, order)
	payMerchant(title, order.merchantName .. " 订单" .. order.orderId .. " 支付" .. order.amount .. "元", 3,
		{type = "Purchase", merchantId = order.merchantId, merchantName = order.merchantName,
			orderId = order.orderId, transAmount = order.amount})
end

-- 缴费（缴费确认页的支付，forms.lua；bill：账单号billNo、缴费类型feeType）：刷卡后向银行查询这张账单（111），
-- 按银行的账单和金额缴费，交易9（jiaofei?pay）；银行查不到未缴账单时列出可缴费单位（114）
function payFee(title, bill)
	openSwipePage({title = title, swiped = function(pan)
		billEnquiry(111, "111" .. bill.billNo, function(found, code, message)
			if found == nil then
				billEnquiry(114, "114" .. bill.feeType, function(companies)
					showMessage(tostring(message) .. "；可缴费单位：" .. join(companies or {}))
					waitForSwipe()
				end)
				return
			end
			openPinPage(found.company .. " " .. found.title .. " 应缴" .. found.amount .. "元", function(pin)
				pay(9, pin, buildTransactionInfo({type = "FeePayment", merchantId = found.merchantId,
					merchantName = found.company, merchantCountry = "156", terminalId = TERMINAL,
					orderId = found.billNo, transAmount = found.amount, serviceInfo = found.billNo}))
			end)
		end)
	end})
end

-- 刷卡页的关闭按钮（SwiperCardView）：返回上一页（刷卡页关闭时closeReader停止刷卡、关闭刷卡器服务）
function goLastPage()
	closePage()
end
