-- Program part loaded by entryconfig.lua.
-- 主界面：功能格子、推送打开的功能页面（toFunctionPage），关闭最上面的页面（goLastPage）。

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

-- 关闭最上面的页面
function goLastPage()
	closePage()
end
