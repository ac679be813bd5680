/*
 * Holds a listener's account link, credentials, service and group names, and deleted flag. It can
 * be read from JSON by Gson and passed between Android components as a Parcelable or Serializable.
 * writeToParcel and the Parcel constructor must handle fields in the same order: id, account_ID,
 * the four strings, then deleted. Nullable Integers are sent as a presence byte followed by the
 * int only when present.
 */
package app.bridarix.com.e4e.models.bustracker;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationListener implements Serializable, Parcelable {
	@Expose
	@SerializedName("id")
	private Integer id;
	@Expose
	@SerializedName("account_ID")
	private Integer account_ID;
	@Expose
	@SerializedName("username")
	private String username;
	@Expose
	@SerializedName("password")
	private String password;
	@Expose
	@SerializedName("webServiceName")
	private String webServiceName;
	@Expose
	@SerializedName("groupName")
	private String groupName;
	@Expose
	@SerializedName("deleted")
	private Boolean deleted;

	public LocationListener(Integer id, Integer account_ID, String username, String password, String webServiceName, String groupName, Boolean deleted) {
		this.id = id;
		this.account_ID = account_ID;
		this.username = username;
		this.password = password;
		this.webServiceName = webServiceName;
		this.groupName = groupName;
		this.deleted = deleted;
	}

	public Integer getAccount_ID() {
		return account_ID;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public String getGroupName() {
		return groupName;
	}

	public Integer getId() {
		return id;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public String getWebServiceName() {
		return webServiceName;
	}

	public void setAccount_ID(Integer account_ID) {
		this.account_ID = account_ID;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setWebServiceName(String webServiceName) {
		this.webServiceName = webServiceName;
	}

	@Override
	public int describeContents() {
		// 0 means the parcel holds no special objects such as file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null id writes only the byte 0; id 7 writes the byte 1 and then 7, so the reader knows
		// whether to read an int.
		if (id == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(this.id);
		}
		if (account_ID == null) {
			dest.writeByte((byte) 0);
		} else {
			dest.writeByte((byte) 1);
			dest.writeInt(this.account_ID);
		}
		// writeString accepts null and readString returns it, so the strings need no presence
		// byte.
		dest.writeString(this.username);
		dest.writeString(this.password);
		dest.writeString(this.webServiceName);
		dest.writeString(this.groupName);
		// 0 = null, 1 = true, 2 = false
		dest.writeByte((byte) (this.deleted == null ? 0 : this.deleted ? 1 : 2));
	}

	/**
	 * This reads fields in exactly the order they were written; a field added to only one side
	 * shifts every later read and corrupts the result.
	 */
	protected LocationListener(Parcel in) {
		byte idNull = in.readByte();
		if (idNull == 0) {
			this.id = null;
		} else {
			this.id = in.readInt();
		}
		byte account_IDNull = in.readByte();
		if (account_IDNull == 0) {
			this.account_ID = null;
		} else {
			this.account_ID = in.readInt();
		}
		this.username = in.readString();
		this.password = in.readString();
		this.webServiceName = in.readString();
		this.groupName = in.readString();
		byte tmpDeleted = in.readByte();
		// For example, byte 2 fails both tests and gives false, byte 1 gives true, and byte 0
		// gives null.
		this.deleted = tmpDeleted == 0 ? null : tmpDeleted == 1;
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel, and to make
	 * typed arrays through newArray.
	 */
	public static final Creator<LocationListener> CREATOR = new Creator<LocationListener>() {
		@Override
		public LocationListener createFromParcel(Parcel source) {
			return new LocationListener(source);
		}

		@Override
		public LocationListener[] newArray(int size) {
			return new LocationListener[size];
		}
	};
}
