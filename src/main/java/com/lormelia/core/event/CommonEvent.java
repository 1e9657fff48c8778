/*
 * Groups small event classes exchanged between components. The ones without fields carry
 * information only through their type, while the others wrap a model object, or a position plus an
 * arbitrary object, fixed at construction except in RefreshCalendarEvent, whose fields can be
 * changed after creation.
 */
package com.lormelia.core.event;

import com.lormelia.core.model.ContactsInfo;
import com.lormelia.core.model.UserFortuneInfo;

public class CommonEvent {

	public static class MenstruationEvent {
		public MenstruationEvent() {

		}
	}

	public static class DateChangedEvent {

		public DateChangedEvent() {

		}
	}

	public static class ZodiacEvent {
		public ZodiacEvent() {

		}
	}

	public static class UserFortuneEvent {
		/**
		 * Package-private with no setter, so outside this package the payload is fixed once
		 * constructed.
		 */
		UserFortuneInfo info;

		public UserFortuneEvent(UserFortuneInfo info) {
			this.info = info;
		}

		public UserFortuneInfo getInfo() {
			return info;
		}
	}
	public static class getContactsEvent {
		private ContactsInfo info;

		public getContactsEvent(ContactsInfo info) {
			this.info = info;
		}

		public ContactsInfo getInfo() {
			return info;
		}
	}

	/**
	 * obj is typed Object, so receivers must cast it to whatever the sender stored; position is
	 * passed through unchanged.
	 */
	public static class CardClickEvent {

		private int position;
		private Object obj;

		public CardClickEvent(int position, Object info) {
			this.position = position;
			this.obj = info;
		}

		public int getPosition() {
			return position;
		}

		public Object getObj() {
			return obj;
		}
	}


	public static class RefreshCalendarEvent {

		/**
		 * type and op default to 0, but the only constructor overwrites both, and all three fields
		 * can be replaced later through the setters.
		 */
		private int type = 0;
		
		private int op = 0;
		
		private Object obj;
		
		public RefreshCalendarEvent(int type, int op, Object obj) {
			this.type = type;
			this.op = op;
			this.obj = obj;
		}
		
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
		
		public int getOp() {
			return op;
		}

		public void setOp(int op) {
			this.op = op;
		}

		public Object getObj() {
			return obj;
		}

		public void setObj(Object obj) {
			this.obj = obj;
		}
		
		
	}
}
