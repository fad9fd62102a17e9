/*
 * Holds one player's id and a score that starts at 0 and only rises by one per inscrementScore
 * call, and carries the pair across Android component boundaries as a Parcelable rebuilt through
 * CREATOR and the Parcel constructor.
 */
package com.ralravia.septjoursshared.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TV5Player implements Parcelable {

    private int score = 0;
    private int playerId;

    public TV5Player(int theplayerId) {
        setPlayerId(theplayerId);
    }

	public int getScore() {
		return score;
	}

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public void inscrementScore() {
        this.score += 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Score is written before the player id; readFromParcel reads in that same order, so the
        // two methods must always change together.
        dest.writeInt(this.score);
        dest.writeInt(this.playerId);
    }

    public static final Parcelable.Creator<TV5Player> CREATOR
            = new Parcelable.Creator<TV5Player>() {
        public TV5Player createFromParcel(Parcel in) {
            return new TV5Player(in);
        }

        public TV5Player[] newArray(int size) {
            return new TV5Player[size];
        }
    };

    public TV5Player(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        this.score = in.readInt();
        this.playerId = in.readInt();
    }
}
