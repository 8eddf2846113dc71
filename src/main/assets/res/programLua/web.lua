-- Program part loaded by entryconfig.lua.
-- 网页（商城、电影票等服务器页面、帮助、营销活动）、提额、购买刷卡器、免卡支付、服务协议

-- 免卡支付页（FillInfo）：显示订单，向服务器取订单的交易流水号（tn），交给支付控件；
-- 支付结果rc：1成功，2取消，3失败（结果框由支付页显示），结果也写在页面上
function payOrder(order)
	openPage({id = "FillInfo", onload = function()
		updateView("hpTitle", "text", "免卡支付")
		updateView("tfInfo", "text", "订单" .. order.orderId .. "  金额" .. order.amount .. "元")
		-- forms.lua的request：服务器拒绝（订单不存在、金额不符）或请求失败时提示其说明
		request("getTn.do", {orderId = order.orderId, amount = order.amount}, function(data)
			startPay(data.tn, function(rc)
				updateView("tfResult", "text", ({"支付成功", "已取消支付", "支付失败"})[rc])
				if rc == 1 then
					showMessage("订单" .. order.orderId .. "已支付")
				end
			end)
		end)
	end})
end

-- 商城网页的付款链接（HPWebView解析出订单：orderId、amount，商品列表list、list1...）：
-- 确认页（ConfirmScreen）列出商品与合计，点支付后免卡支付
function mallPayment(order)
	local lines = {}
	local n = 0
	local list = order.list
	while list do
		for _, product in ipairs(list) do
			lines[#lines + 1] = product.productName .. " ×" .. product.count .. "  " .. product.price .. "元"
		end
		n = n + 1
		list = order["list" .. n]
	end
	lines[#lines + 1] = "合计：" .. order.amount .. "元"
	openPage({id = "ConfirmScreen", onload = function()
		updateView("hpTitle", "text", "确认订单")
		updateView("tfInfo", "text", table.concat(lines, "\n"))
		bindView("btnToPrevView", {onclick = function() closePage() end})
		bindView("btnPay", {onclick = function() payOrder(order) end})
	end})
end

-- 商城：首页为服务器的商城页
functionPages["btnShop"] = {id = "Shop", onload = function()
	setGlobalData("mallFlag", nil)
	updateView("hpShop", "requesturl", requestParams.mallServer)
end}

-- 电影票、今夜酒店、机票、景点门票、全国交罚：页面同商城，网页地址由各自的服务器给出（mallFlag）
for btn, server in pairs({btnFilm = "filmServer", btnHotel = "hotelServer", btnAir = "airticketServer",
		btnTicket = "sceneryServer", btnTurnPenalty = "turnpenaltyServer"}) do
	functionPages[btn] = {id = string.sub(btn, 4), onload = function()
		netData(nil, requestParams[server], "home.do", {}, nil, function(result)
			if result.errCode == 0 and result.data and result.data.url then
				setGlobalData("mallFlag", result.data)
				updateView("hpShop", "requesturl", requestParams[server])
			else
				showMessage(result.errCode ~= 0 and result.errMsg or "暂无内容")
			end
		end)
	end}
end

-- 帮助：页面按版本加载服务器的帮助页
functionPages["btnHelp"] = {id = "Help"}

-- 营销活动：活动页地址由服务器给出
functionPages["btnMarketEvent"] = {id = "MarketEvent", onload = function()
	netData(nil, "appserver", "marketEvent.do", {}, nil, function(result)
		if result.errCode == 0 and result.data and result.data.url then
			updateView("meEvent", "requesturl", result.data.url)
		else
			showMessage(result.errCode ~= 0 and result.errMsg or "暂无活动")
		end
	end)
end}

-- 提额的等级与各项认证的状态：提额页的格子（左侧菜单顶部的额度与等级在提额页关闭、主界面回到前台时由menu.lua重新读取）
local function showLimit(info)
	updateView("lbLevel", "items", info)
	updateView("ivLevelArrow", "items", info)
	updateView("btnThirdCert", "items", info.cert)
	updateView("btnThirdMobile", "items", info.mobile)
	updateView("btnCamera", "items", info.camera)
end

-- 提额：各项认证的状态与等级；发送验证码；提交收到的验证码和拍的照片，服务器给出新的状态与等级
functionPages["btnLimit"] = {id = "LimitRaise", onload = function()
	bindView("btnSendCode", {onclick = function()
		netData(nil, "appserver", "sendCode.do", {}, nil, function(result)
			if result.errCode == 0 and result.data then
				showMessage(result.data.message)
			else
				showMessage(result.errCode ~= 0 and result.errMsg or "验证码发送失败")
			end
		end)
	end})
	bindView("btnLimitSubmit", {onclick = function()
		request("limitSubmit.do", {code = getViewValue("etCode", "text"), photo = getViewValue("ivPhoto", "text")},
			showLimit, "正在提交")
	end})
	request("limitInfo.do", {}, showLimit)
end}

-- 购买刷卡器：横幅图片与图标
functionPages["btnBuy"] = {id = "BuyReader", onload = function()
	netData(nil, "appserver", "buyInfo.do", {}, nil, function(result)
		if result.errCode == 0 and result.data then
			updateView("bsBanner", "items", result.data.banners)
			updateView("bsBanner", "icon", result.data.icon)
		end
	end)
end}

-- 服务协议
functionPages["btnAgreement"] = {id = "ServiceAgreement"}
