-- Program part loaded by entryconfig.lua.
-- 火车票（车站、日期、车次列表）、游戏充值的游戏列表、收件箱

-- 应用服务器请求用forms.lua的request：出错时提示引擎或服务器的说明

-- 车次列表页：出发站、到达站和日期的车次，换日期时重新查询
local function showTrains(from, to, date)
	openPage({id = "TrainList", onload = function()
		updateView("tvTrainRoute", "text", from .. " - " .. to)
		updateView("spDate", "text", date)
		local function query(day)
			request("trainTickets.do", {from = from, to = to, date = day}, function(data)
				updateView("lvTrainTicket", "items", data.trains)
			end, "正在查询车次")
		end
		bindView("spDate", {onchange = query})
		query(date)
	end})
end

-- 火车票：选出发站、到达站（TrainCityActivity）和日期（日历），查询车次
functionPages["btnTrainTicket"] = {id = "TrainTicket", onload = function()
	request("trainStations.do", {}, function(data)
		updateView("btnTrainButton", "items", data.stations)
	end)
	bindView("btnTrainQuery", {onclick = function()
		local from = getViewValue("btnTrainButton", "from")
		local to = getViewValue("btnTrainButton", "to")
		if from == "" or to == "" then
			showMessage("请选择出发站和到达站")
		elseif from == to then
			showMessage("出发站和到达站不能相同")
		else
			showTrains(from, to, getViewValue("spDate", "text"))
		end
	end})
end}

-- 游戏充值：热门游戏或全部游戏（热门在前，其余按字母），选中的游戏填入tvGameName；游戏帐号输入，或点常用游戏帐号
-- 的一行填入帐号和它的游戏；确认后按游戏、帐号和金额充值
functionPages["btnGame"] = {id = "GameRecharge", onload = function()
	local hot, all, shown = {}, {}, {}
	local function show(list)
		shown = list
		local items = {}
		for i, game in ipairs(list) do
			items[i] = game.key .. game.name
		end
		showLetterList("tvGameName", items)
	end
	bindView("tvGameName", {onselect = function(i)
		updateView("tvGameName", "text", shown[i].name)
	end})
	bindView("btnHotGames", {onclick = function() show(hot) end})
	bindView("btnAllGames", {onclick = function() show(all) end})
	loadAccounts("lvAccount", {tag = "game"}, function(account)
		updateView("etGameAccount", "text", account.gameaccount)
		updateView("tvGameName", "text", account.bataccount)
	end)
	bindRecharge("game", "游戏充值", "请选择游戏并输入游戏帐号", function()
		local game = getViewValue("tvGameName", "text")
		return game ~= "" and getViewValue("etGameAccount", "text") or "", getViewValue("etMoney", "text"), game
	end)
	request("gameList.do", {}, function(data)
		for _, game in ipairs(data.games) do
			if game.hot then
				hot[#hot + 1] = {key = "热", name = game.name}
			end
		end
		for i, game in ipairs(hot) do
			all[i] = game
		end
		for _, game in ipairs(data.games) do
			all[#all + 1] = {key = game.letter, name = game.name}
		end
	end)
end}

-- 收件箱：编辑模式下每条显示删除，删除后服务器上也删去
functionPages["btnInbox"] = {id = "Inbox", onload = function()
	local messages = {}
	local editing = false
	bindView("lvInbox", {ondelete = function(i)
		request("inboxDelete.do", {index = messages[i].index}, function()
			table.remove(messages, i)
			updateView("lvInbox", "deleteitems", i)
		end)
	end})
	bindView("btnInboxEdit", {onclick = function()
		editing = not editing
		updateView("lvInbox", "editing", editing and 1 or 0)
		updateView("btnInboxEdit", "text", editing and "完成" or "编辑")
	end})
	request("inboxList.do", {}, function(data)
		messages = data.messages
		updateView("lvInbox", "items", messages)
	end)
end}
