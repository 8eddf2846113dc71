-- Program part loaded by entryconfig.lua.
-- 主界面：功能格子、推送打开的功能页面（toFunctionPage）、左侧菜单（loadLeftMenu）；关闭页面的goLastPage在reader.lua。

-- 每个功能先有一个自己的页面（页面编号为按钮编号去掉btn）；
-- 之后加载的各部分程序以functionPages[按钮编号] = {...}换上自己的页面。
for _, btn in ipairs({"btnAccountTransfer", "btnCreditCard", "btnBalanceEnquiry", "btnGame", "btnQQ",
		"btnAlipay", "btnShop", "btnFilm", "btnMobile", "btnWFee", "btnEFee", "btnGFee", "btnCFee",
		"btnTurnPenalty", "btnAir", "btnTrainTicket", "btnTicket", "btnHotel", "btnSetting",
		"btnBuy", "btnMarketEvent"}) do
	functionPages[btn] = {id = string.sub(btn, 4)}
end

-- 点击功能格子或推送消息：打开该功能的页面
function toFunctionPage(page)
	openPage(functionPages[page])
end

-- 主界面显示时（MainMenu.onResume）：左侧菜单顶部点击打开提额，显示服务器给出的额度与等级；
-- 收件箱有未读消息（status为"0"）时显示公告的小红点
function loadLeftMenu()
	bindView("smLeftTop", {onclick = function() toFunctionPage("btnLimit") end})
	netData(nil, "appserver", "limitInfo.do", {}, nil, function(result)
		if result.errCode == 0 and result.data and result.data.limit then
			updateView("tfLimit", "text", "单笔限额" .. result.data.limit .. "元")
			updateView("tfUserLevel", "text", "等级" .. result.data.levelId)
		end
	end)
	netData(nil, "appserver", "inboxList.do", {}, nil, function(result)
		if result.errCode == 0 and result.data and result.data.messages then
			local unread = 0
			for _, message in ipairs(result.data.messages) do
				if message.status == "0" then
					unread = 1
				end
			end
			updateView("tvNoticeNew", "visibility", unread)
		end
	end)
end
