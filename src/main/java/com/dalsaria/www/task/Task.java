package com.dalsaria.www.task;

/**
 * Workers call execute, and skip any task whose isCompleted is already true.
 */
public interface Task {
	public boolean execute();
	
	public boolean isCompleted();
}
