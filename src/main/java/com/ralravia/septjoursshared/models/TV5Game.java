/*
 * Describes one mini-game by id, label, level and icon, and passes it between screens as a
 * Parcelable. getGameIntent picks the activity by id and attaches this game as the "game" extra. A
 * per-game boolean preference records whether the game has been played.
 */
package com.ralravia.septjoursshared.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralravia.septjoursshared.TV5Application;
import com.ralravia.septjoursshared.activities.TV5ChooseActivity;
import com.ralravia.septjoursshared.activities.TV5CombineActivity;
import com.ralravia.septjoursshared.activities.TV5CorrectActivity;
import com.ralravia.septjoursshared.activities.TV5FindActivity;
import com.ralravia.septjoursshared.activities.TV5ListenActivity;
import com.ralravia.septjoursshared.activities.TV5WriteActivity;

public class TV5Game implements Parcelable {

	private String gameId;
	private int label;
	private int level;
	private int icon;

	public TV5Game(String id, int labelId, int lev, int i) {
		super();
		this.gameId = id;
		this.label = labelId;
		this.level = lev;
		this.icon = i;
	}

	public TV5Game(Parcel in) {
		readFromParcel(in);
	}

	public String getGameId() {
		return this.gameId;
	}

	public int getLabel() {
		return this.label;
	}

	public int getLevel() {
		return this.level;
	}

	public int getIcon() {
		return this.icon;
	}

	public TV5Instruction getInstruction() {
		// The instruction reuses the game's id and label with icon 0.
		return new TV5Instruction(this.gameId, this.label, 0);
	}

	public int describeContents() {
		return 0;
	}

	public Intent getGameIntent() {
		Intent i = null;

		// gameId must be one of the six ids below for i to be set before putExtra.
		if (this.gameId.equals("combine")) {
			i = new Intent(TV5Application.getInstance().getApplicationContext(), TV5CombineActivity.class);
		} else if (this.gameId.equals("listen")) {
			i = new Intent(TV5Application.getInstance().getApplicationContext(), TV5ListenActivity.class);
		} else if (this.gameId.equals("choose")) {
			i = new Intent(TV5Application.getInstance().getApplicationContext(), TV5ChooseActivity.class);
		} else if (this.gameId.equals("correct")) {
			i = new Intent(TV5Application.getInstance().getApplicationContext(), TV5CorrectActivity.class);
		} else if (this.gameId.equals("find")) {
			i = new Intent(TV5Application.getInstance().getApplicationContext(), TV5FindActivity.class);
		} else if (this.gameId.equals("write")) {
			i = new Intent(TV5Application.getInstance().getApplicationContext(), TV5WriteActivity.class);
		}

		i.putExtra("game", this);

		return i;
	}

	public boolean isGameAvailableOnLiteVersion() {
		// Of the six games, only combine, listen and choose return true.
		return this.gameId.equals("combine") || this.gameId.equals("listen") || this.gameId.equals("choose");
	}

	public boolean hasAlreadyBeingPlayed() {
		// The key is "UserDefaultsGamePlayed_" plus the id, so each game tracks its own flag.
		return TV5Application.getInstance().getBoolPref("UserDefaultsGamePlayed_" + this.getGameId());
	}

	public void setAlreadyBeingPlayed() {
		TV5Application.getInstance().setBoolPref("UserDefaultsGamePlayed_" + this.getGameId(), true);
	}

	public void writeToParcel(Parcel dest, int flags) {
		// Field order here must match readFromParcel exactly: gameId, label, level, icon.
		dest.writeString(this.gameId);
		dest.writeInt(this.label);
		dest.writeInt(this.level);
		dest.writeInt(this.icon);
	}

	public static final Parcelable.Creator<TV5Game> CREATOR = new Parcelable.Creator<TV5Game>() {
		public TV5Game createFromParcel(Parcel in) {
			return new TV5Game(in);
		}

		public TV5Game[] newArray(int size) {
			return new TV5Game[size];
		}
	};

	private void readFromParcel(Parcel in) {
		this.gameId = in.readString();
		this.label = in.readInt();
		this.level = in.readInt();
		this.icon = in.readInt();
	}

}
