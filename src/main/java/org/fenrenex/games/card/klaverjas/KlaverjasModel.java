/*
 * Bundles the three parts of a Klaverjas game state behind one entry point, and most methods
 * forward to the public model or to the private model of the given seat. playCard is the one step
 * that touches both, moving a card from a seat's private hand to the shared table. The score and
 * flag getters read the public model's history at the current game number.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.Arrays;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.IllegalCardSpotException;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.model.GameModel;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.game.option.GameOptions;

/**
 * The whole Klaverjas model: the hidden model (null on clients), the public model and the private
 * model of each seat. The plain getters delegate to the public model or to a seat's private model.
 */
public class KlaverjasModel implements GameModel {

	private static final long serialVersionUID = 1L;

	private final KlaverjasHiddenModel hiddenModel;

	private final KlaverjasPublicModel publicModel;

	/** Indexed by seat. */
	private final KlaverjasPrivateModel[] privateModels;

	/**
	 * The array is kept as given and indexed by seat, so it must hold an entry for every seat the
	 * other methods are called with.
	 */
	public KlaverjasModel(KlaverjasHiddenModel hiddenModel, KlaverjasPublicModel publicModel,
			KlaverjasPrivateModel[] privateModels) {
		this.hiddenModel = hiddenModel;
		this.publicModel = publicModel;
		this.privateModels = privateModels;
	}

	public KlaverjasHiddenModel getHiddenModel() {
		return hiddenModel;
	}

	@Override
	public KlaverjasPublicModel getPublicModel() {
		return publicModel;
	}

	public KlaverjasPrivateModel getPrivateModel(int seat) {
		return privateModels[seat];
	}

	@Override
	public GameOptions getGameOptions() {
		return publicModel.getGameOptions();
	}

	public Stage getStage() {
		return publicModel.getStage();
	}

	public Stage getTargetStage() {
		return publicModel.getTargetStage();
	}

	public PlayerMove getLastMove() {
		return publicModel.getLastMove();
	}

	/**
	 * Moves the card from the seat's hand to its table slot and lowers the seat's card count.
	 */
	public void playCard(int seat, Card card) throws IllegalCardSpotException {
		// The empty-slot check comes first, so a second card from the same seat is refused before
		// its hand is touched, and hand and count stay as they were.
		if (getTableCard(seat) != null) {
			throw new IllegalCardSpotException("seat " + seat + " has already played " + getTableCard(seat));
		}
		// remove reports whether the card was in the hand, and only then does the card go on the
		// table, so a card the seat lacks never appears there.
		if (!getPlayerCards(seat).remove(card)) {
			throw new IllegalCardSpotException("seat " + seat + " does not hold " + card);
		}
		publicModel.setTableCard(seat, card);
		// The public count is kept in step by hand, so other seats see the hand shrink without
		// seeing it: for example, 8 cards become 7.
		publicModel.setCardCount(seat, publicModel.getCardCount(seat) - 1);
	}

	// Delegates to the private model of a seat.

	public Cards getPlayerCards(int seat) {
		return privateModels[seat].getCards();
	}

	/** The seat's hand roem (not the team roem: see getRoem). */
	public int getMeld(int seat) {
		return privateModels[seat].getMeld();
	}

	public Card getMeldCard(int seat) {
		return privateModels[seat].getMeldCard();
	}

	public boolean isUnmeldedStuk(int seat) {
		return privateModels[seat].isUnmeldedStuk();
	}

	// Delegates to the public model.

	public int getStartingPlayer() {
		return publicModel.getStartingPlayer();
	}

	public void setStartingPlayer(int startingPlayer) {
		publicModel.setStartingPlayer(startingPlayer);
	}

	@Override
	public int getCurrentPlayer() {
		return publicModel.getCurrentPlayer();
	}

	public void setCurrentPlayer(int currentPlayer) {
		publicModel.setCurrentPlayer(currentPlayer);
	}

	public KlaverjasState getState() {
		return publicModel.getState();
	}

	public Suit getAcceptableTrump() {
		return publicModel.getAcceptableTrump();
	}

	public void setAcceptableTrump(Suit suit) {
		publicModel.setAcceptableTrump(suit);
	}

	public Suit getTrump() {
		return publicModel.getTrump();
	}

	public int getTrumpMaker() {
		return publicModel.getTrumpMaker();
	}

	public TrumpLevel getTrumpLevel() {
		return publicModel.getTrumpLevel();
	}

	public int getTrickStarter() {
		return publicModel.getTrickStarter();
	}

	public int getTrickWinner() {
		return publicModel.getTrickWinner();
	}

	public void setTrickWinner(int trickWinner) {
		publicModel.setTrickWinner(trickWinner);
	}

	public int getTrickMeld() {
		return publicModel.getTrickMeld();
	}

	public void setTrickMeld(int trickMeld) {
		publicModel.setTrickMeld(trickMeld);
	}

	public int getTrick() {
		return publicModel.getTrick();
	}

	public Cards getTableCards() {
		return publicModel.getTableCards();
	}

	/**
	 * Reads the seat's slot of the table list; null means the seat has not played in this trick.
	 */
	public Card getTableCard(int seat) {
		return publicModel.getTableCards().get(seat);
	}

	public Cards getPastTrick(int trickNo) {
		return publicModel.getPastTrick(trickNo);
	}

	public List<PlayerMove> getPastMoves() {
		return publicModel.getPastMoves();
	}

	public int getCardCount(int seat) {
		return publicModel.getCardCount(seat);
	}

	/** The team roem of the current game. */
	public int getRoem(int team) {
		return publicModel.getMeld(team);
	}

	public int getHandStukPlayer() {
		return publicModel.getHandStukPlayer();
	}

	/**
	 * Forwards the offer. The public model keeps it only when it beats the kept meld, and player
	 * -1 clears it.
	 */
	public void setHighestMeld(int player, int meld, Card card) {
		publicModel.setHighestMeld(player, meld, card);
	}

	public int getHighestMeldPlayer() {
		return publicModel.getHighestMeldPlayer();
	}

	public int getHighestMeld() {
		return publicModel.getHighestMeld();
	}

	public Card getHighestMeldCard() {
		return publicModel.getHighestMeldCard();
	}

	/** The current game's score. */
	public int getTeamMatchPoints(int team) {
		// Same lookup as getHandFlags: the points recorded for the current game, or 0 before any
		// are set.
		return publicModel.getTeamMatchPoints(team);
	}

	/** The current game's hand flags. */
	public int getHandFlags() {
		// Looks up the history entry of the game the stage counter points at; a game with no entry
		// yet gives 0.
		return publicModel.getHandFlags(publicModel.getStageCounter().getGame());
	}

	@Override
	public String toString() {
		return "KlaverjasModel[" + publicModel + ", hidden=" + hiddenModel + ", private="
				+ Arrays.toString(privateModels) + "]";
	}
}
