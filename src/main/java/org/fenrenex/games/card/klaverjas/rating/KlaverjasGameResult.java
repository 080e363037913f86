/*
 * Records one game's outcome: both teams' points scaled by one million, the hand flags, trump
 * maker, down team, pit and anti-pit markers and team 0's meld. The model constructor fills all of
 * these, while the points constructor sets only scores and flags.
 */
package org.fenrenex.games.card.klaverjas.rating;

import org.fenrenex.game.rating.BasicContestResult;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;

public class KlaverjasGameResult extends BasicContestResult {
	
	private static final long serialVersionUID = -561813950749853196L;

	private int handFlags;
	private int trumpMaker;
	
	private int downTeam;
	private boolean pit;
	private boolean antiPit;
	private int meld;
	
	public KlaverjasGameResult(KlaverjasModel model) {
		this(model.getTeamMatchPoints(0), model.getTeamMatchPoints(1), model.getHandFlags());
		trumpMaker = model.getTrumpMaker();
		KlaverjasPublicModel m = model.getPublicModel();
		downTeam = m.getDownTeam();
		pit = m.isPit();
		antiPit = m.isAntiPit();
		meld = m.getGameMeld(0);
	}

	public KlaverjasGameResult(int points1, int points2, int handFlags) {
		super(4, 2);
		// Fixed-point scaling turns 162 points into 162,000,000; toString divides by one million
		// to show 162 again.
		setTeamPoints(0, points1 * 1_000_000L);
		setTeamPoints(1, points2 * 1_000_000L);
		this.handFlags = handFlags;
	}
	
	/**
	 * Leaves every field of this class at its default of zero or false.
	 */
	public KlaverjasGameResult() {
	}

	public int getTrumpMaker() {
		return trumpMaker;
	}

	public int getHandFlags() {
		return handFlags;
	}

	public int getDownTeam() {
		return downTeam;
	}

	public boolean isPit() {
		return pit;
	}

	public boolean isAntiPit() {
		return antiPit;
	}

	public int getMeld() {
		return meld;
	}

	@Override
	public String toString() {
		return Long.toString(this.getTeamPoints(0) / 1_000_000 )+ " - " + Long.toString(this.getTeamPoints(1) / 1_000_000 );
	}
}
