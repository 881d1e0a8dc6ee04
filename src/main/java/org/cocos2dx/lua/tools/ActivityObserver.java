/*
 * Receives an activity event by name, with any extra arguments; the lifecycle test reads events an
 * observer logs.
 */
package org.cocos2dx.lua.tools;

public interface ActivityObserver {
	void excute(String event, Object... args);
}
