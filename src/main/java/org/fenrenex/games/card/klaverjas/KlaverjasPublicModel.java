/*
 * Holds the visible state of the Klaverjas game in progress (turn, trick, trump, melds, table
 * cards, card counts) together with a per-game history of the match. The per-game fields are set
 * from outside. The history is a list of int entries indexed by the stage counter's game number:
 * an entry is created on the first write for its game, and reads give 0 where none exists.
 * resetMatch clears only the match part.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.model.PublicModel;
import org.fenrenex.game.move.PlayerMove;

/**
 * The Klaverjas state every seat may see, with the score history of the match. Seats are 0-3,
 * teams 0-1 (team = seat % 2); -1 means "no seat" or "no team".
 */
public class KlaverjasPublicModel extends PublicModel {

	/**
	 * An entry reads [team 0 points, team 1 points, team 0 meld, team 1 meld, flags]. A team value
	 * sits at its base index plus the team, so MELD + 1 is 3.
	 */
	private static final long serialVersionUID = 1L;

	// Indexes in a game's history entry.
	private static final int POINTS = 0, MELD = 2, FLAGS = 4, ENTRY_SIZE = 5;

	private KlaverjasState state;

	/** First player of the current game. */
	private int startingPlayer;

	private int currentPlayer;

	/**
	 * Starts at -1, as do trickWinner, trumpMaker, handStukPlayer, highestMeldPlayer and downTeam.
	 */
	private int trickStarter = -1;

	private int trickWinner = -1;

	/** Roem of the trick just ended. */
	private int trickMeld;

	/** Completed tricks in this game. */
	private int trick;

	private Suit acceptableTrump;

	private Suit trump;

	private int trumpMaker = -1;

	private TrumpLevel trumpLevel = TrumpLevel.NORMAL;

	private int handStukPlayer = -1;

	private int highestMeldPlayer = -1;

	private int highestMeld;

	private Card highestMeldCard;

	private final Face[] meldFaces = new Face[4];

	private boolean meldClash;

	/** Team roem of the current game. */
	private final int[] meld = new int[2];

	private final int[] pointsInGame = new int[2];

	private final int[] cardCounts = new int[4];

	/**
	 * Four slots, one per seat, all null at first.
	 */
	private final Cards tableCards = new Cards(Arrays.asList(new Card[4]));

	/**
	 * One slot per trick of a game, eight in all; setPastTrick fills the slot at index trick.
	 */
	private final Cards[] pastTricks = new Cards[8];

	private final ArrayList<PlayerMove> pastMoves = new ArrayList<PlayerMove>();

	private final int[] gameMeld = new int[2];

	private final int[] teamMatchTotal = new int[2];

	private int downTeam = -1;

	private boolean pit;

	private boolean antiPit;

	private boolean spadesX2;

	/** Per game of the match: team points, team meld and hand flags. */
	private final ArrayList<int[]> history = new ArrayList<int[]>();

	public KlaverjasPublicModel(KlaverjasOptions options) {
		super(options);
	}

	/**
	 * Clears the match totals and the game history.
	 */
	public void resetMatch() {
		// Only the match totals and the history are cleared; trick, trump, meld and table fields
		// keep their values.
		Arrays.fill(teamMatchTotal, 0);
		history.clear();
	}

	public KlaverjasState getState() {
		return state;
	}

	public void setState(KlaverjasState state) {
		this.state = state;
	}

	public int getStartingPlayer() {
		return startingPlayer;
	}

	public void setStartingPlayer(int startingPlayer) {
		this.startingPlayer = startingPlayer;
	}

	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public int getTrickStarter() {
		return trickStarter;
	}

	public void setTrickStarter(int trickStarter) {
		this.trickStarter = trickStarter;
	}

	public int getTrickWinner() {
		return trickWinner;
	}

	public void setTrickWinner(int trickWinner) {
		this.trickWinner = trickWinner;
	}

	public int getTrickMeld() {
		return trickMeld;
	}

	public void setTrickMeld(int trickMeld) {
		this.trickMeld = trickMeld;
	}

	public int getTrick() {
		return trick;
	}

	public void setTrick(int trick) {
		this.trick = trick;
	}

	public Suit getAcceptableTrump() {
		return acceptableTrump;
	}

	public void setAcceptableTrump(Suit acceptableTrump) {
		this.acceptableTrump = acceptableTrump;
	}

	public Suit getTrump() {
		return trump;
	}

	public void setTrump(Suit trump) {
		this.trump = trump;
	}

	public int getTrumpMaker() {
		return trumpMaker;
	}

	public void setTrumpMaker(int trumpMaker) {
		this.trumpMaker = trumpMaker;
	}

	public TrumpLevel getTrumpLevel() {
		return trumpLevel;
	}

	public void setTrumpLevel(TrumpLevel trumpLevel) {
		this.trumpLevel = trumpLevel;
	}

	public int getHandStukPlayer() {
		return handStukPlayer;
	}

	public void setHandStukPlayer(int handStukPlayer) {
		this.handStukPlayer = handStukPlayer;
	}

	/** Player -1 resets; a meld replaces the kept one only when it is higher, so a tie keeps the first. */
	public void setHighestMeld(int player, int meld, Card card) {
		// A player below 0 skips the comparison, so -1 always overwrites. Otherwise isHigherMeld
		// decides against the kept meld, which is 0 with a null card until the first one is kept.
		if (player >= 0 && !KlaverjasRules.isHigherMeld(meld, card, highestMeld, highestMeldCard))
			return;
		highestMeldPlayer = player;
		highestMeld = meld;
		highestMeldCard = card;
	}

	public int getHighestMeldPlayer() {
		return highestMeldPlayer;
	}

	public int getHighestMeld() {
		return highestMeld;
	}

	public Card getHighestMeldCard() {
		return highestMeldCard;
	}

	public void setMeldFace(int seat, Face face) {
		meldFaces[seat] = face;
	}

	public void setMeldClash(boolean meldClash) {
		this.meldClash = meldClash;
	}

	/** Team roem of the current game. */
	public int getMeld(int team) {
		// team must be 0 or 1, the two slots of the array; the same holds for the other
		// team-indexed arrays, and seats index the four-slot ones.
		return meld[team];
	}

	public void setMeld(int team, int value) {
		meld[team] = value;
	}

	public int getPointsInGame(int team) {
		return pointsInGame[team];
	}

	public void setPointsInGame(int team, int points) {
		pointsInGame[team] = points;
	}

	public int getCardCount(int seat) {
		return cardCounts[seat];
	}

	public void setCardCount(int seat, int count) {
		cardCounts[seat] = count;
	}

	/** Seat-indexed; null = no card. */
	public Cards getTableCards() {
		return tableCards;
	}

	public void setTableCard(int seat, Card card) {
		tableCards.set(seat, card);
	}

	/**
	 * Records a copy of the table cards as past trick number getTrick().
	 */
	public void setPastTrick() {
		// trick indexes the eight-slot array, so it must be 0 to 7 when this is called.
		pastTricks[trick] = new Cards(tableCards);
	}

	public Cards getPastTrick(int trickNo) {
		return pastTricks[trickNo];
	}

	public void clearPastTricks() {
		// After this, getPastTrick gives null for every trick number until a trick is recorded
		// again.
		Arrays.fill(pastTricks, null);
	}

	/** Moves of the current game; mutable. */
	public List<PlayerMove> getPastMoves() {
		return pastMoves;
	}

	public int getGameMeld(int team) {
		return gameMeld[team];
	}

	public void setGameMeld(int team, int value) {
		gameMeld[team] = value;
	}

	public int getTeamMatchTotal(int team) {
		return teamMatchTotal[team];
	}

	public void setTeamMatchTotal(int team, int total) {
		teamMatchTotal[team] = total;
	}

	public int getDownTeam() {
		return downTeam;
	}

	public void setDownTeam(int downTeam) {
		this.downTeam = downTeam;
	}

	public boolean isPit() {
		return pit;
	}

	public void setPit(boolean pit) {
		this.pit = pit;
	}

	public boolean isAntiPit() {
		return antiPit;
	}

	public void setAntiPit(boolean antiPit) {
		this.antiPit = antiPit;
	}

	public void setSpadesX2(boolean spadesX2) {
		this.spadesX2 = spadesX2;
	}

	/** Score of the current game. */
	public int getTeamMatchPoints(int team) {
		// Reads the current game's entry through historyValue, so it gives 0 until
		// setTeamMatchPoints has run for that game.
		return getTeamMatchPoints(team, getStageCounter().getGame());
	}

	public void setTeamMatchPoints(int team, int points) {
		// Writing creates the entry. For game 2 in an empty history, entries 0, 1 and 2 are added,
		// all zero, and team 1's points land at index 1 of entry 2.
		currentEntry()[POINTS + team] = points;
	}

	public int getTeamMatchPoints(int team, int game) {
		return historyValue(game, POINTS + team);
	}

	public void setTeamMatchMeld(int team, int value) {
		currentEntry()[MELD + team] = value;
	}

	public int getTeamMatchMeld(int team, int game) {
		return historyValue(game, MELD + team);
	}

	public void setHandFlags(int flags) {
		currentEntry()[FLAGS] = flags;
	}

	public int getHandFlags(int game) {
		return historyValue(game, FLAGS);
	}

	/** The history entry of the current game, added (with those before it) when missing. */
	private int[] currentEntry() {
		int game = getStageCounter().getGame();
		// Grows up to and including the game index, so game 0 needs size 1; any skipped earlier
		// games get zero-filled entries.
		while (history.size() <= game) {
			history.add(new int[ENTRY_SIZE]);
		}
		return history.get(game);
	}

	/** A game that has no entry yet reads as 0. */
	private int historyValue(int game, int index) {
		// Also guards against negative game numbers. Nothing is added on a read, so reading never
		// changes the history's size.
		return game >= 0 && game < history.size() ? history.get(game)[index] : 0;
	}

	@Override
	public String toString() {
		return "KlaverjasPublicModel[stage=" + getStage() + ", game=" + getStageCounter().getGame() + ", state="
				+ state + ", startingPlayer=" + startingPlayer + ", currentPlayer=" + currentPlayer
				+ ", trickStarter=" + trickStarter + ", trickWinner=" + trickWinner + ", trick=" + trick
				+ ", trump=" + trump + ", acceptableTrump=" + acceptableTrump + ", trumpMaker=" + trumpMaker
				+ ", trumpLevel=" + trumpLevel + ", table=" + tableCards + ", cardCounts="
				+ Arrays.toString(cardCounts) + ", meld=" + Arrays.toString(meld) + ", pointsInGame="
				+ Arrays.toString(pointsInGame) + ", highestMeld=" + highestMeldPlayer + "/" + highestMeld + "/"
				+ highestMeldCard + ", handStukPlayer=" + handStukPlayer + ", matchTotal="
				+ Arrays.toString(teamMatchTotal) + "]";
	}
}
