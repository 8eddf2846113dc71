-- Program part loaded by entryconfig.lua.
-- 皮肤与主题：左侧菜单的主题格子（gvTheme）创建时调用loadThemes，
-- 向服务器取主题列表，以updateView交给格子列在内置主题之后。

function loadThemes()
	netData(nil, "appserver", "themeList.do", {}, {}, function(result)
		if result.errCode == 0 and result.data ~= nil and result.data.items ~= nil then
			updateView("gvTheme", "items", result.data.items)
		end
	end)
end
