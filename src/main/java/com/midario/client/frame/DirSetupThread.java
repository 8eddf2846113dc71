/*
 * Background thread started by ClientEngine.init that creates the type 2 directory and empties,
 * then recreates, the type 4 and type 3 directories built by FileUtil.buildPath.
 */
package com.midario.client.frame;

import com.midario.client.frame.util.FileUtil;

final class DirSetupThread extends Thread {

	// 引用
	final ClientEngine owner;

	// (重写)执行方法
	public final void run() {

		// 处理数据目录
		String dir = FileUtil.buildPath(this.owner.context, "",
				(byte) 2);
		FileUtil.createDir(dir);

		// 处理缓冲目录
		dir = FileUtil.buildPath(this.owner.context, "",
				(byte) 4);
		FileUtil.clearDir(dir);
		FileUtil.createDir(dir);

		// 处理临时目录
		dir = FileUtil.buildPath(this.owner.context, "",
				(byte) 3);
		FileUtil.clearDir(dir);
		FileUtil.createDir(dir);
	}

	/**
	 * 构造器（包内访问）
	 */
	DirSetupThread(ClientEngine owner) {
		super();
		this.owner = owner;
	}

}
