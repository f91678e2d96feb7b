/*
 * Plain data holder that adds two relationship flags, several counts and a creation time to the
 * inherited UserMetaData fields. It has no logic of its own. Every field starts at Java's default
 * (false or zero) until its setter runs, so a half-filled result reads as "not a friend" and
 * "zero" rather than as missing.
 */
package com.brinotia.timeline.model.result;

import com.brinotia.base.model.UserMetaData;

public class TimelineUserDetailResult extends UserMetaData {

	/**
	 * The two boolean flags are independent; nothing here keeps them consistent with each other.
	 */
	private boolean myFriend;

	private boolean thereFriend;
	
	private int carePerson;
	
	private int caredPerson;

	private int messageSize;

	private long createTime;

	private int albumSize;


	public boolean isMyFriend() {
		return myFriend;
	}

	public void setMyFriend(boolean myFriend) {
		this.myFriend = myFriend;
	}

	public boolean isThereFriend() {
		return thereFriend;
	}

	public void setThereFriend(boolean thereFriend) {
		this.thereFriend = thereFriend;
	}

	public int getCarePerson() {
		return carePerson;
	}

	public void setCarePerson(int carePerson) {
		this.carePerson = carePerson;
	}

	public int getCaredPerson() {
		return caredPerson;
	}

	public void setCaredPerson(int caredPerson) {
		this.caredPerson = caredPerson;
	}
	public int getMessageSize() {
		return messageSize;
	}

	public void setMessageSize(int messageSize) {
		this.messageSize = messageSize;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getAlbumSize() {
		return albumSize;
	}

	public void setAlbumSize(int albumSize) {
		this.albumSize = albumSize;
	}
}
