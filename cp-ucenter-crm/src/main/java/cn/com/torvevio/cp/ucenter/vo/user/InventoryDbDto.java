/*
 * Serializable record of two number strings, a storage location and stock counts; its availability
 * is derived on read as storage minus amountUsed.
 */
package cn.com.torvevio.cp.ucenter.vo.user;

import java.io.Serializable;

public class InventoryDbDto implements Serializable{

	private static final long serialVersionUID = 1L;

	private String shortNumber;

	private String longNumber;

	private Long amountUsed;

	private String storageLocation;

	/**
	 * Starts at 0 rather than null.
	 */
	private Long storage = 0L;

	private Long availability = 0L;

	public String getShortNumber() {
		return shortNumber;
	}

	public void setShortNumber(final String shortNumber) {
		this.shortNumber = shortNumber;
	}

	public String getLongNumber() {
		return longNumber;
	}

	public void setLongNumber(final String longNumber) {
		this.longNumber = longNumber;
	}

	public Long getAmountUsed() {
		return amountUsed;
	}

	public void setAmountUsed(Long amountUsed) {
		this.amountUsed = amountUsed;
	}

	public String getStorageLocation() {
		return storageLocation;
	}

	public void setStorageLocation(String storageLocation) {
		this.storageLocation = storageLocation;
	}

	public Long getStorage() {
		return storage;
	}

	public void setStorage(Long storage) {
		this.storage = storage;
	}

	public Long getAvailability() {
		// A null storage or amountUsed is first stored back as 0, so a read also changes those
		// fields; for example, storage 10 with amountUsed null sets amountUsed to 0 and returns
		// 10.
		if (null == getStorage()) {
			setStorage(0L);
		}
		if (null == getAmountUsed()) {
			setAmountUsed(0L);
		}
		this.availability = this.storage - this.amountUsed;
		return availability;
	}

	/**
	 * The value set here is replaced on the next getAvailability call.
	 */
	public void setAvailability(Long availability) {
		this.availability = availability;
	}
}
