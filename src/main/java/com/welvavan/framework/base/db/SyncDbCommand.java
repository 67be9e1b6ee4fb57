/*
 * Wraps a SyncTask's sync work as a database command for background threads, linking task and
 * command both ways so the task can read the command's result.
 */
package com.welvavan.framework.base.db;

import android.os.Looper;
import com.welvavan.framework.base.log.Logger;

/**
 * The command that called in another thread (non-UI thread)
 */
public class SyncDbCommand extends DbCommand {
	private SyncTask syncTask;

	public SyncDbCommand(SyncTask syncTask) {
		this.syncTask = syncTask;
		// The back-reference lets SyncTask.getResult reach this command's result.
		this.syncTask.command = this;
	}

	/** check if it runs on a thread that is not UI thread */
	private void checkNotOnMainThread() {
		Looper looper = Looper.getMainLooper();
		// On the UI thread this only logs an error, and execution still continues.
		if (looper.getThread().getId() == Thread.currentThread().getId()) {
			Logger.error(this, "don't run db command in UI thread");
		}
	}

	@Override
	public void execute() throws Exception {
		Logger.debug(this, "sync command execute");
		checkNotOnMainThread();
		syncTask.sync();
	}

	@Override
	public void onResult(Object result) {
	}

	@Override
	public void onFailure(DbException e) {
	}

	@Override
	public DbResult getResult() {
		return result;
	}

	public static abstract class SyncTask {
		protected SyncDbCommand command;

		public DbResult getResult() {
			// Returns null until runCommand has run on the linked command.
			return command.getResult();
		}

		protected abstract void sync() throws Exception;
	}

}
