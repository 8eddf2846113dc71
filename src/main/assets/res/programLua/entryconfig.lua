-- The app's entry program, run by ClientEngine.loadProgram.
-- 首次运行先显示引导页（Guide），引导结束后进入主界面；以后直接进入主界面。

-- 各部分程序：功能页描述登记在functionPages[按钮编号]，供toFunctionPage打开
functionPages = {}
dofile("menu.lua")
dofile("reader.lua")
dofile("skin.lua")
dofile("forms.lua")
dofile("train.lua")
dofile("web.lua")

local function toMainMenu()
	navigateTo()
end

if restoreValue("guideShown") == nil then
	-- WelcomeActivity.onDataReceived打开引导页，引导结束时执行此回调
	notifyPage(function()
		persistValue("guideShown", "1")
		toMainMenu()
	end)
else
	toMainMenu()
end
