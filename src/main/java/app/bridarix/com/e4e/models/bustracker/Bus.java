/*
 * Holds one bus record with its numbers, owner, plate and deleted flag, read from JSON by Gson and
 * passable through Java serialization. All fields are wrapper types or Strings, so any of them can
 * be null.
 */
package app.bridarix.com.e4e.models.bustracker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bus implements Serializable {
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("busNumber")
	private Integer busNumber;
	@Expose
	@SerializedName("systemId")
	private Integer systemId;
	@Expose
	@SerializedName("busOwner")
	private String busOwner;
	@Expose
	@SerializedName("plateNumber")
	private String plateNumber;
	/**
	 * Nothing in this class acts on deleted; it is only carried along.
	 */
	@Expose
	@SerializedName("deleted")
	private Boolean deleted;

	/**
	 * busNumber and systemId are adjacent Integers, so swapping them still compiles but stores
	 * each value in the wrong field.
	 */
	public Bus(Integer id, Integer busNumber, Integer systemId, String busOwner, String plateNumber, Boolean deleted) {
		this.id = id;
		this.busNumber = busNumber;
		this.systemId = systemId;
		this.busOwner = busOwner;
		this.plateNumber = plateNumber;
		this.deleted = deleted;
	}

	public Integer getBusNumber() {
		return busNumber;
	}

	public String getBusOwner() {
		return busOwner;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public Integer getId() {
		return id;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public Integer getSystemId() {
		return systemId;
	}

	public void setBusNumber(Integer busNumber) {
		this.busNumber = busNumber;
	}

	public void setBusOwner(String busOwner) {
		this.busOwner = busOwner;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public void setSystemId(Integer systemId) {
		this.systemId = systemId;
	}
}
