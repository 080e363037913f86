/*
 * Runs a four-seat Klaverjas game as a state machine over a shared KlaverjasModel. The
 * AbstractGame lifecycle hooks reset state, deal cards and send each round end to the next phase
 * by KlaverjasState, while the move handlers change trump, doubling, meld and card state and call
 * endRound once every seat has acted. A game goes from ACCEPT_TRUMP or SELECT_TRUMP into PLAY; in
 * Kraken variants it passes from SELECT_TRUMP through ACCEPT_DOUBLE and ACCEPT_HAND_MELD first.
 * trickEnded adds points and meld per team, and after the eighth trick endGame leads to scoreGame
 * and then nextGame, which decides whether the match ends.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.IllegalCardSpotException;
import org.fenrenex.card.Suit;
import org.fenrenex.game.AbstractGame;
import org.fenrenex.game.lifecycle.Stage;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveHandler;

/**
 * Klaverjas game state machine.
 */
public class KlaverjasGame extends AbstractGame<KlaverjasModel>
		implements KlaverjasMoveHandler {
	private static final boolean DEBUG = false;

	/**
	 * Key in the options' extras for a Cards array of preset hands, one per seat; when it is
	 * present, dealCards uses it instead of shuffling.
	 */
	public final static String KEY_CARDS = "cards";

	/**
	 * Mutable static shared by every instance; when true, nextGame ends the match after game
	 * counter 1, whatever the variant.
	 */
	public static boolean SHORT_MATCH = false;

	private final KlaverjasRules rules;

	/**
	 * Built once with the variant's Kraken flag and used for both hand roem and trick roem.
	 */
	private final RoemCalculator meldCalculator;

	/**
	 * The model's options must be KlaverjasOptions, or the casts here and in later methods throw
	 * ClassCastException.
	 */
	public KlaverjasGame(KlaverjasModel model) {
		super(model);
		this.rules = new KlaverjasRules(model);
		KlaverjasOptions options = (KlaverjasOptions) model.getGameOptions();
		KlaverjasVariant variant = options.getVariant();
		meldCalculator = new RoemCalculator(variant.isKraken());
	}

	@Override
	public KlaverjasRules getRules() {
		return rules;
	}

	@Override
	protected void matchStarted() {
		KlaverjasModel model = getModel();
		// Seat 0 leads the first game of every match; nextGame rotates the seat after each game.
		model.setStartingPlayer(0);
		KlaverjasPublicModel publicModel = model.getPublicModel();
		publicModel.resetMatch();
	}

	@Override
	protected void gameStarted() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();

		KlaverjasOptions options = (KlaverjasOptions) model.getGameOptions();

		publicModel.getPastMoves().clear();
		publicModel.setTrump(null);
		// Utrechts lets players name trump directly; other variants offer one random suit from the
		// hidden generator, picking index 0 to 3 of Suit.values().
		if (options.getVariant().isUtrechts()) {
			publicModel.setState(KlaverjasState.SELECT_TRUMP);
		} else {
			publicModel.setState(KlaverjasState.ACCEPT_TRUMP);
			int rnd = hiddenModel.getRandomGenerator().nextInt(4);
			model.setAcceptableTrump(Suit.values()[rnd]);
		}
		dealCards(model, publicModel);

		// Per-seat meld must be cleared here because calculateHandMeld writes a private meld only
		// when it is above zero.
		for (int i = 0; i < KlaverjasRules.SEAT_COUNT; i++) {
			KlaverjasPrivateModel privateModel = model.getPrivateModel(i);
			privateModel.setMeld(0);
			privateModel.setMeldCard(null);
			privateModel.setUnmeldedStuk(false);
			publicModel.setMeldFace(i, null);
		}
		// -1 marks that no seat has played stuk.
		publicModel.setHandStukPlayer(-1);
		// -1 marks that no seat has a registered meld yet.
		publicModel.setHighestMeld(-1, 0, null);
		publicModel.setTrumpLevel(TrumpLevel.NORMAL);

		publicModel.setMeldClash(false);
		
		publicModel.setMeld(0, 0);
		publicModel.setMeld(1, 0);
		publicModel.setPointsInGame(0, 0);
		publicModel.setPointsInGame(1, 0);

		hiddenModel.setPointsInGame(0, 0);
		hiddenModel.setPointsInGame(1, 0);
		hiddenModel.setTrickCount(0, 0);
		hiddenModel.setTrickCount(1, 0);

		int startingPlayer = model.getStartingPlayer();
		publicModel.setCurrentPlayer(startingPlayer);
		publicModel.setTrickStarter(startingPlayer);
		publicModel.setTrickWinner(-1);
		publicModel.setTrick(0);
		publicModel.clearPastTricks();
	}

	/**
	 * Without preset hands, the shuffled small deck is dealt in consecutive blocks of eight: seat
	 * 0 gets cards 0 to 7, seat 1 gets 8 to 15, and so on, which needs 32 cards.
	 */
	private void dealCards(KlaverjasModel model, KlaverjasPublicModel publicModel) {
		KlaverjasOptions options = (KlaverjasOptions) model.getGameOptions();
		Cards[] extraCards = (Cards[]) options.getExtra(KEY_CARDS);
		if (extraCards == null) {
			Cards cards = Cards.orderedSmallDeck();
			cards.shuffle(model.getHiddenModel().getRandomGenerator());
			int cardCount = 0;
			for (int i = 0; i < KlaverjasRules.SEAT_COUNT; i++) {
				KlaverjasPrivateModel privateModel = model.getPrivateModel(i);
				Cards playerCards = privateModel.getCards();
				playerCards.clear();
				for (int j = 0; j < 8; j++)
					playerCards.add(cards.get(cardCount++));
				publicModel.setCardCount(i, 8);
			}
		} else {
			// Preset hands are appended without clearing, and the public count is set to 8
			// whatever the preset holds.
			for (int i = 0; i < KlaverjasRules.SEAT_COUNT; i++) {
				KlaverjasPrivateModel privateModel = model.getPrivateModel(i);
				privateModel.getCards().addAll(extraCards[i]);
				publicModel.setCardCount(i, 8);
			}
		}
	}

	@Override
	protected void moveStarted() {

	}

	@Override
	protected void roundStarted() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		// During PLAY each round is one trick, so the highest meld is reset and the turn goes to
		// the trick starter.
		if (publicModel.getState() == KlaverjasState.PLAY) {
			publicModel.setHighestMeld(-1, 0, null);
			publicModel.setCurrentPlayer(publicModel.getTrickStarter());
		}
	}

	@Override
	protected void roundEnded() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		// States not listed here leave the round end without any transition.
		switch (publicModel.getState()) {
		case ACCEPT_TRUMP:
			acceptTrumpEnded();
			break;
		case SELECT_TRUMP:
			selectTrumpEnded();
			break;
		case ACCEPT_DOUBLE:
			acceptDoubleEnded();
			break;
		case ACCEPT_HAND_MELD:
			startPlay();
			break;
		case PLAY:
			trickEnded();
			break;
		}
	}

	private void acceptTrumpEnded() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		// Trump is still null when all four seats declined the offered suit, so the starting
		// player names one in SELECT_TRUMP.
		if (publicModel.getTrump() == null) {
			publicModel.setCurrentPlayer(model.getStartingPlayer());
			publicModel.setState(KlaverjasState.SELECT_TRUMP);
		} else {
			startPlay();
		}
	}

	private void selectTrumpEnded() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasOptions options = (KlaverjasOptions) model.getGameOptions();
		if (options.getVariant().isKraken()) {
			publicModel.setState(KlaverjasState.ACCEPT_DOUBLE);
			// The seat after the starting player is the first asked whether to double.
			publicModel.setCurrentPlayer((model.getStartingPlayer() + 1) % KlaverjasRules.SEAT_COUNT);
		} else {
			startPlay();
		}
	}

	private void acceptDoubleEnded() {
		startHandMeld();
	}

	private void trickEnded() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();

		// roem
		int trickMeld = calculateTrickMeld();
		// Seats 0 and 2 form team 0, seats 1 and 3 form team 1.
		int teamOfTrickWinner = model.getTrickWinner() % 2;
		model.setTrickMeld(trickMeld);
		publicModel.setMeld(teamOfTrickWinner,
				publicModel.getMeld(teamOfTrickWinner) + trickMeld);

		publicModel.setPastTrick();

		boolean lastTrick;
		int trick = publicModel.getTrick() + 1;
		publicModel.setTrick(trick);
		if (trick == 8)
			lastTrick = true;
		else
			lastTrick = false;

		hiddenModel.setTrickCount(teamOfTrickWinner,
				hiddenModel.getTrickCount(teamOfTrickWinner) + 1);
		int trickPoints = KlaverjasRules.calcPoints(publicModel.getTableCards(),
				publicModel.getTrump());
		// The last trick is worth 10 extra; for example a final trick worth 18 card points adds
		// 28.
		if (lastTrick) {
			trickPoints += 10;
		}
		int newPointsInHand = hiddenModel.getPointsInGame(teamOfTrickWinner)
				+ trickPoints;
		hiddenModel.setPointsInGame(teamOfTrickWinner, newPointsInHand);
		// Points are written to both models so the public running score matches the hidden one.
		publicModel.setPointsInGame(teamOfTrickWinner, newPointsInHand);
		for (int i = 0; i < KlaverjasRules.SEAT_COUNT; i++)
			publicModel.setTableCard(i, null);

		if (lastTrick) {
			endGame();
		} else {
			// The trick winner leads the next trick, which roundStarted turns into the current
			// player.
			publicModel.setTrickStarter(publicModel.getTrickWinner());
			publicModel.setState(KlaverjasState.PLAY);
		}
	}

	/**
	 * Rotates the starting seat, then ends the match after game 1 in SHORT_MATCH mode, when either
	 * team's match total reaches 2500 in Kraken, or after game 15 in other variants.
	 */
	private void nextGame() {
		KlaverjasModel model = getModel();
		model.setStartingPlayer((model.getStartingPlayer() + 1) % KlaverjasRules.SEAT_COUNT);
		if (SHORT_MATCH) {
			if (model.getPublicModel().getStageCounter().getGame() == 1)
				endMatch();
		} else {
			KlaverjasOptions options = (KlaverjasOptions) model.getGameOptions();
			KlaverjasPublicModel publicModel = model.getPublicModel();
			if (options.getVariant().isKraken()) {
				if (publicModel.getTeamMatchTotal(0) >= 2500
						|| publicModel.getTeamMatchTotal(1) >= 2500)
					endMatch();
			} else {
				if (model.getPublicModel().getStageCounter().getGame() == 15)
					endMatch();
			}
		}
	}

	@Override
	protected void gameEnded() {
		// Scoring must come first, because the Kraken end test in nextGame reads the totals that
		// scoreGame updates.
		scoreGame();

		nextGame();
	}

	private void scoreGame() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasHiddenModel hiddenModel = model.getHiddenModel();
		KlaverjasOptions options = (KlaverjasOptions) model.getGameOptions();

		// calculate multiplier
		int multiplier = 1 << publicModel.getTrumpLevel().ordinal();
		// The level is packed above the low flag bits: multiplier 1 gives 0, 2 gives 16, 4 gives
		// 32; bit 1 marks the trump team down, bit 2 pit, bit 4 doubled spades.
		int handFlags = 16 * (multiplier >> 1);

		int[] matchPoints = new int[2];
		int[] matchMeld = new int[2];

		for (int team = 0; team < 2; team++) {
			matchPoints[team] = hiddenModel.getPointsInGame(team);
			matchMeld[team] = publicModel.getMeld(team);
		}

		// check for double spades in Kraken
		boolean spadesX2 = false;
		// Doubled spades apply to card points only, before the level multiplier, and the public
		// points in game show the doubled values.
		if (options.getVariant() == KlaverjasVariant.KRAKEN_DOUBLE_SPADES
				&& model.getTrump() == Suit.SPADES) {
			matchPoints[0] *= 2;
			matchPoints[1] *= 2;
			spadesX2 = true;
			handFlags |= 4;
		}
		for (int team = 0; team < 2; team++) {
			publicModel.setPointsInGame(team, matchPoints[team]);
		}

		int downTeam = -1;
		boolean isPit = false;
		int trumpTeam = publicModel.getTrumpMaker() % 2;
		int otherTeam = (trumpTeam + 1) % 2;

		// check for pit
		// it's pit, give all points to the trump team
		if (hiddenModel.getTrickCount(otherTeam) == 0) {
			isPit = true;
			handFlags |= 2;
			matchPoints[trumpTeam] = (matchPoints[trumpTeam] + matchPoints[otherTeam])
					* multiplier + matchMeld[trumpTeam] + matchMeld[otherTeam]
					+ 100;
			matchPoints[otherTeam] = 0;
			publicModel.setGameMeld(trumpTeam, matchMeld[trumpTeam]
					+ matchMeld[otherTeam]);
			publicModel.setGameMeld(otherTeam, 0);
		} else if (hiddenModel.getTrickCount(trumpTeam) == 0) {
			handFlags |= 1;
			downTeam = trumpTeam;
			matchPoints[otherTeam] = (matchPoints[trumpTeam]
					+ matchPoints[otherTeam])
					* multiplier
					+ matchMeld[trumpTeam]
					+ matchMeld[otherTeam];
			matchPoints[trumpTeam] = 0;

			publicModel.setGameMeld(otherTeam, matchMeld[trumpTeam]
					+ matchMeld[otherTeam]);
			publicModel.setGameMeld(trumpTeam, 0);
		} else {
			int trumpPoints = matchPoints[trumpTeam];
			int trumpMeld = matchMeld[trumpTeam];
			int otherPoints = matchPoints[otherTeam];
			int otherMeld = matchMeld[otherTeam];

			// The trump team must strictly exceed the opponents on points plus meld; a tie counts
			// as down.
			if (trumpPoints + trumpMeld > otherPoints + otherMeld) {
				// With a raised trump level, a winning trump team takes all points and both melds.
				if (publicModel.getTrumpLevel() != TrumpLevel.NORMAL) {
					matchPoints[trumpTeam] = (matchPoints[trumpTeam] + matchPoints[otherTeam])
							* multiplier
							+ matchMeld[trumpTeam]
							+ matchMeld[otherTeam];
					matchPoints[otherTeam] = 0;
					publicModel.setGameMeld(trumpTeam, matchMeld[trumpTeam]
							+ matchMeld[otherTeam]);
					publicModel.setGameMeld(otherTeam, 0);
				} else {
					matchPoints[trumpTeam] = matchPoints[trumpTeam]
							* multiplier + matchMeld[trumpTeam];
					matchPoints[otherTeam] = matchPoints[otherTeam]
							* multiplier + matchMeld[otherTeam];

					publicModel.setGameMeld(trumpTeam, matchMeld[trumpTeam]);
					publicModel.setGameMeld(otherTeam, matchMeld[otherTeam]);
				}
			} else {
				// Down: for example trump team 70 points and no meld against 92 gives the
				// opponents (70 + 92) times the multiplier plus both melds, and the trump team
				// gets 0.
				handFlags |= 1;
				downTeam = trumpTeam;
				matchPoints[otherTeam] = (matchPoints[trumpTeam] + matchPoints[otherTeam])
						* multiplier + matchMeld[trumpTeam] + matchMeld[otherTeam];
				matchPoints[trumpTeam] = 0;

				publicModel.setGameMeld(otherTeam, matchMeld[trumpTeam]
						+ matchMeld[otherTeam]);
				publicModel.setGameMeld(trumpTeam, 0);
			}
		}

		publicModel.setTeamMatchPoints(0, matchPoints[0]);
		publicModel.setTeamMatchPoints(1, matchPoints[1]);
		publicModel.setTeamMatchMeld(0, matchMeld[0]);
		publicModel.setTeamMatchMeld(1, matchMeld[1]);

		// Game results are added to the running match totals that nextGame checks.
		publicModel.setTeamMatchTotal(0, publicModel.getTeamMatchTotal(0)
				+ matchPoints[0]);
		publicModel.setTeamMatchTotal(1, publicModel.getTeamMatchTotal(1)
				+ matchPoints[1]);

		publicModel.setDownTeam(downTeam);
		publicModel.setPit(isPit);
		publicModel.setAntiPit(false);
		
		publicModel.setSpadesX2(spadesX2);
		
		publicModel.setHandFlags(handFlags);
	}

	/**
	 * Hand melding starts at the starting player, and nextHandMeld skips every seat with nothing
	 * to meld.
	 */
	private void startHandMeld() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		publicModel.setState(KlaverjasState.ACCEPT_HAND_MELD);
		publicModel.setCurrentPlayer(model.getStartingPlayer());
		nextHandMeld();
	}

	private void nextHandMeld() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();

		// skip players without roem or stuk until one is found or the round is complete
		int playerId = publicModel.getCurrentPlayer();
		// Stops at the first seat with roem or stuk and waits for its moveAcceptHandMeld. Once the
		// scan wraps back to the starting player, melds are resolved, and play starts at once when
		// the target stage is ROUND; otherwise endRound routes through roundEnded to startPlay.
		while (!calculateHandMeld(playerId)) {
			playerId = (playerId + 1) % KlaverjasRules.SEAT_COUNT;
			publicModel.setCurrentPlayer(playerId);
			if (playerId == model.getStartingPlayer()) {
				resolveHandMelds();

				if (model.getTargetStage() == Stage.ROUND) {
					startPlay();
				} else {
					endRound();
				}
				return;
			}
		}
	}

	/**
	 * Calculates the roem and detects stuk melding for the hand of a specific player.
	 * 
	 * @param playerId the player whose hand is checked
	 * 
	 * @return true if the player has stuk and/or roem
	 */
	private boolean calculateHandMeld(int playerId) {
		KlaverjasModel model = getModel();
		KlaverjasPrivateModel privateModel = model.getPrivateModel(playerId);
		Cards cards = model.getPlayerCards(playerId);

		// Side effect: the private model keeps the roem and its highest card for
		// moveAcceptHandMeld to check against.
		int meld = meldCalculator.calculateRoem(cards);
		if (meld > 0) {
			privateModel.setMeld(meld);
			privateModel.setMeldCard(meldCalculator.getHighestMeldCard());
		}

		// Returns true for stuk even when the roem is zero.
		if (meldCalculator.containsStuk(cards, model.getTrump())) {
			privateModel.setUnmeldedStuk(true);
			return true;
		}

		return meld > 0;
	}

	/**
	 * Calculates the roem and detects stuk for a completed trick. Be carefull, the trick cards must be on the table and not
	 * already picked up.
	 * 
	 * @return the meld points of the trick
	 */
	private int calculateTrickMeld() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		Cards trickCards = publicModel.getTableCards();

		int trickMeld = meldCalculator.calculateRoem(trickCards);
		if (meldCalculator.containsStuk(trickCards, model.getTrump()))
			trickMeld += 20;
		return trickMeld;
	}

	/**
	 * Resolve melding after all players have melded. Apply their melding to the score of their team.
	 */
	private void resolveHandMelds() {
		KlaverjasModel model = getModel();
		int highestMeldPlayerId = model.getHighestMeldPlayer();
		if (highestMeldPlayerId == -1)
			// no melding point, nothing to do
			return;

		Card highestMeldCard = null;
		int highestMeld = 0;
		int winnerPlayerId = -1;

		KlaverjasPublicModel publicModel = model.getPublicModel();
		// Seats are scanned from the starting player, and a later seat replaces the current best
		// only when isHigherMeld accepts it.
		for (int i = 0; i < KlaverjasRules.SEAT_COUNT; i++) {
			int playerId = (model.getStartingPlayer() + i) % KlaverjasRules.SEAT_COUNT;
			KlaverjasPrivateModel privateModel = model.getPrivateModel(playerId);
			int meld = privateModel.getMeld();
			Card meldCard = privateModel.getMeldCard();
			if (meld > 0
					&& (highestMeld == 0 || KlaverjasRules.isHigherMeld(meld, meldCard, highestMeld,
							highestMeldCard))) {
				highestMeld = meld;
				highestMeldCard = meldCard;
				winnerPlayerId = playerId;
			}
		}

		if (winnerPlayerId < 0) {
			// No valid meld
			return;
		}
		
		// The partner's meld counts too; for example seat 1 winning with 50 while seat 3 holds 20
		// adds 70 to team 1.
		int partnerId = (winnerPlayerId + 2) % KlaverjasRules.SEAT_COUNT;
		int winnerTeam = winnerPlayerId % 2;
		int partnerMeld = model.getPrivateModel(partnerId).getMeld();
		int totalMeld = highestMeld + partnerMeld;
		publicModel.setMeld(winnerTeam, publicModel.getMeld(winnerTeam) + totalMeld);
		boolean clash = false;
		// Every seat whose meld equals the highest value shows its meld face; a match on the
		// losing team marks a clash.
		for (int i = 0; i < KlaverjasRules.SEAT_COUNT; i++) {
			KlaverjasPrivateModel privateModel = model.getPrivateModel(i);
			if (privateModel.getMeld() == highestMeld) {
				publicModel.setMeldFace(i, privateModel.getMeldCard().getFace());
				if(i%2 != winnerTeam)
					clash = true;
			} else {
				publicModel.setMeldFace(i, null);
			}
		}
		publicModel.setMeldClash(clash);
		// Without a clash, the faces are hidden again.
		if(!clash)
			for(int i=0;i<KlaverjasRules.SEAT_COUNT;i++) {
				publicModel.setMeldFace(i, null);
			}
	}

	private void startPlay() {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		publicModel.setState(KlaverjasState.PLAY);
		// The starting player leads the first trick.
		int starter = model.getStartingPlayer();
		publicModel.setTrickStarter(starter);
		publicModel.setCurrentPlayer(starter);
	}

	@Override
	public boolean shouldSuspend() {
		KlaverjasModel model = getModel();
		// Suspends the game loop whenever the model is at the ROUND stage.
		return model.getStage() == Stage.ROUND;
	}

	@Override
	public MoveResult movePlayCard(int playerId, int eventId, Card playedCard, boolean stuk) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		try {
			// A failed play throws before any trick or meld state changes, and it becomes a
			// MoveFailed.
			model.playCard(playerId, playedCard);
			// The leader's card is the provisional winner, and each later card takes over only
			// when rules.isBetter beats the current winning card.
			if (playerId == model.getTrickStarter()) {
				model.setTrickWinner(playerId);
			} else {
				Card winnerCard = model.getTableCard(model.getTrickWinner());
				if (rules.isBetter(playedCard, winnerCard)) {
					model.setTrickWinner(playerId);
				}
			}
		} catch (IllegalCardSpotException e) {
			return new MoveFailed(e.getMessage());
		}

		// Declaring stuk while playing adds 20 to the player's team meld and records the player as
		// the stuk holder.
		if (stuk) {
			int playerTeam = playerId % 2;
			publicModel.setMeld(playerTeam,
					publicModel.getMeld(playerTeam) + 20);
			KlaverjasPrivateModel privateModel = model.getPrivateModel(playerId);
			privateModel.setUnmeldedStuk(false);
			publicModel.setHandStukPlayer(playerId);
		}

		int nextPlayerId = (model.getCurrentPlayer() + 1) % KlaverjasRules.SEAT_COUNT;
		// When the turn would return to the trick starter, all four cards are down and endRound
		// leads to trickEnded.
		if (nextPlayerId == model.getTrickStarter()) {
			endRound();
		} else {
			model.setCurrentPlayer(nextPlayerId);
		}

		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptTrump(int playerId, boolean trumpAccepted,
			Suit trump) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		if (trumpAccepted) {
			// The current player, not playerId, becomes trump maker of the offered suit.
			publicModel.setTrumpMaker(publicModel.getCurrentPlayer());
			publicModel.setTrump(publicModel.getAcceptableTrump());
			endRound();
		} else {
			int nextPlayerId = (playerId + 1) % KlaverjasRules.SEAT_COUNT;
			publicModel.setCurrentPlayer(nextPlayerId);
			// After four declines, endRound runs with trump still null, which moves to
			// SELECT_TRUMP.
			if (nextPlayerId == model.getStartingPlayer()) {
				endRound();
			}
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveSelectTrump(int playerId, Suit trump) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		publicModel.setTrump(trump);
		publicModel.setTrumpMaker(playerId);
		endRound();
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptDouble(int playerId, boolean doubleAccepted) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		// Accepting raises the level one step and makes the doubler trump maker; SUPERKRAAK is the
		// last level and ends the round, otherwise the next seat may answer.
		if (doubleAccepted) {
			TrumpLevel newLevel = publicModel.getTrumpLevel()
					.getSuccessor();
			publicModel.setTrumpMaker(playerId);
			publicModel.setTrumpLevel(newLevel);
			if (newLevel == TrumpLevel.SUPERKRAAK) {
				endRound();
			} else {
				publicModel.setCurrentPlayer((playerId + 1) % KlaverjasRules.SEAT_COUNT);
			}
		} else {
			// Declining passes to the decliner's partner unless the next seat is the trump maker;
			// for example with maker 0, seat 1 declining asks seat 3, and seat 3 declining ends
			// the round.
			if ((playerId + 1) % KlaverjasRules.SEAT_COUNT == publicModel.getTrumpMaker()) {
				endRound();
			} else {
				publicModel.setCurrentPlayer((playerId + 2) % KlaverjasRules.SEAT_COUNT);
			}
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptHandMeld(int playerId,
			int roem, boolean melded, boolean stuk) {
		KlaverjasModel model = getModel();
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasPrivateModel privateModel = model.getPrivateModel(playerId);

		// The declared roem must equal the value calculateHandMeld stored for this seat.
		if (roem != privateModel.getMeld()) {
			// this should never happen in a useful implementation
			return new MoveFailed("roem mismatch: " + roem + " != "
					+ privateModel.getMeld());
		}
		
		if(melded) {
			// A melded roem becomes a candidate for the highest meld; a refused one is zeroed so
			// resolveHandMelds ignores it.
			model.setHighestMeld(playerId, roem, privateModel.getMeldCard());
		}
		else {
			privateModel.setMeld(0);
			privateModel.setMeldCard(null);
		}
		
		if (stuk) {
			// Stuk sets the team's meld to 20 and records the seat as the stuk holder.
			publicModel.setMeld(playerId % 2, 20);
			privateModel.setUnmeldedStuk(false);
			publicModel.setHandStukPlayer(playerId);
		}

		int nextPlayer = (playerId + 1) % KlaverjasRules.SEAT_COUNT;
		// The last seat resolves the melds and ends the round; otherwise nextHandMeld moves to the
		// next seat with something to meld.
		if (nextPlayer == model.getStartingPlayer()) {
			resolveHandMelds();
			endRound();
		} else {
			publicModel.setCurrentPlayer(nextPlayer);
			nextHandMeld();
		}
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult executeMove(int player, Move move) {
		MoveResult result = super.executeMove(player, move);
		if (result.isSuccessful()) {
			KlaverjasModel model = getModel();
			// Only successful moves are recorded; gameStarted clears the list for each game.
			model.getPastMoves().add(new PlayerMove(player, move, result));
		}
		return result;
	}

}
