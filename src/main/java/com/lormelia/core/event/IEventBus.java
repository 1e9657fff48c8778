/*
 * Receives any event as Object; implementers dispatch on its runtime class.
 */
package com.lormelia.core.event;

public interface IEventBus {
	void onMainEvent(Object object);
}
