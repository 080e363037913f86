/*
 * Tracks, for one seat in a Klaverjas game, which of the 32 cards each of the four seats could
 * still hold, and narrows that from the play seen so far. It keeps two mirrored bit tables:
 * possibleCards gives a 32-bit card mask per seat, and possiblePlayers gives a 4-bit seat mask per
 * card. updateRemoveCard always clears both together, and updateHasCard removes a card from the
 * other three seats. initFromModel must run before any query: it copies the model's state, resets
 * both tables to "anyone may hold anything", replays every finished trick through the analyze
 * helpers, pins down the seat's own hand, and replays meld moves. Queries then read the tables,
 * and runForEachDistribution enumerates every deal of the unseen cards that fits them.
 */
package org.fenrenex.games.card.klaverjas.robot;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.PlayerMove;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.RoemCalculator;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.util.IntegerVariable;

/**
 * Holds knowledge on the game state.
 */
public class KloverKnowledge {

	private static final boolean DEBUG = false;

	private static final boolean VALIDATE = false;

	/**
	 * Copied from the model and returned by getAcceptableTrump; canSelectTrump reads the model
	 * directly instead.
	 */
	private Suit acceptableTrump;

	/**
	 * Per-seat card masks of the deal being built by runForEachDistribution; the caller's array is
	 * filled seat by seat, so the runnable can read a complete deal.
	 */
	private int[] allCards;

	/**
	 * Index of the last past trick matched by analyzeBrotherMurder, or -1 when none matched.
	 */
	private int brotherMurder;

	private int currentPlayer;

	/**
	 * When false, analyzeFollowCard draws no conclusions from discards made to a winning partner.
	 */
	private boolean includeSignals;

	private Cards myCards;

	/** Computes roem */
	private RoemCalculator roemCalculator;

	/**
	 * Indexed by seat; a seat that has not played in the current trick holds null.
	 */
	private Cards tableCards;

	private KlaverjasModel theModel;

	/**
	 * Number of finished tricks; countDistributions takes 8 - trick as each seat's hand size.
	 */
	private int trick;

	private int trickStarter;

	private int trickWinner;

	private Suit trump;

	private TrumpLevel trumpLevel;

	private int trumpMaker;

	/**
	 * Counts the partner's trump leads that nobody followed; isPitAttemptByPartner reports two or
	 * more.
	 */
	private int uselessTrumpDrawByPartner;

	private KlaverjasVariant variant;

	/**
	 * Copy of the per-seat hand sizes that the recursive runForEachDistribution reads when it
	 * moves on to the next seat.
	 */
	private final int[] allCardCounts = new int[4];

	/**
	 * Copy of the per-seat candidate masks for the same recursion.
	 */
	private final int[] allPosCards = new int[4];

	private int mySeat;

	/**
	 * Bit i set means the seat may still hold the card with KlaverjasRules index i; -1 sets all 32
	 * bits.
	 */
	private final int[] possibleCards;

	/**
	 * Bit s set means seat s may still hold this card; 0 means no seat can hold it, which is how
	 * played cards end up.
	 */
	private final byte[] possiblePlayers;

	/**
	 * Tricks won per seat, counted while initFromModel replays past tricks.
	 */
	private final int[] trickCounts;

	/**
	 * Suits in which a seat discarded a ten, king, queen or jack to a winning partner, read as a
	 * sign of no ace.
	 */
	private final EnumSet<Suit> offSuits;

	/**
	 * Suits that have been signalled by any seat; once a suit is in here, later low discards in it
	 * are not read as signals.
	 */
	private final List<Suit> signalledSuits;

	// contains the suits each player had a sign in
	private final List<Suit>[] signalledSuitsBySeat;

	/**
	 * Points per team, taken from the public model for teams 0 and 1.
	 */
	private final int[] points;

	/**
	 * Only allocates the tables; they hold meaningful values only after initFromModel.
	 */
	public KloverKnowledge(int mySeat) {
		this.mySeat = mySeat;
		possibleCards = new int[4];
		possiblePlayers = new byte[32];
		trickCounts = new int[4];
		offSuits = EnumSet.noneOf(Suit.class);
		signalledSuits = new ArrayList<Suit>();
		signalledSuitsBySeat = new List[4];
		for (int seat = 0; seat < 4; seat++) {
			signalledSuitsBySeat[seat] = new ArrayList<Suit>();
		}
		points = new int[2];
	}

	/**
	 * The order of steps matters: tables are reset first, trick replay removes cards, and the
	 * seat's own hand is written last. That last step overwrites any earlier inference about this
	 * seat with the exact hand.
	 */
	public void initFromModel(KlaverjasModel theModel, boolean includeSignals) {
		this.theModel = theModel;
		this.includeSignals = includeSignals;

		// initialize variant special configurations
		KlaverjasOptions gameOptions = (KlaverjasOptions) theModel.getGameOptions();
		variant = gameOptions.getVariant();
		roemCalculator = new RoemCalculator(variant.isKraken());

		acceptableTrump = theModel.getAcceptableTrump();
		trump = theModel.getTrump();
		trumpMaker = theModel.getTrumpMaker();
		trumpLevel = theModel.getTrumpLevel();
		currentPlayer = theModel.getCurrentPlayer();
		tableCards = theModel.getTableCards();
		trickStarter = theModel.getTrickStarter();
		trickWinner = theModel.getTrickWinner();
		trick = theModel.getTrick();
		myCards = theModel.getPrivateModel(mySeat).getCards();

		// Cleared here so that only tricks replayed below can set it.
		brotherMurder = -1;

		for (int seat = 0; seat < 2; seat++) {
			points[seat] = theModel.getPublicModel().getPointsInGame(seat);
		}
		// -1 sets every bit, so each seat starts with all 32 cards possible.
		for (int seat = 0; seat < 4; seat++) {
			possibleCards[seat] = -1;
		}
		// 0x0f marks all four seats as possible holders of every card.
		for (int index = 0; index < 32; index++) {
			possiblePlayers[index] = 0x0f;
		}
		int handStukPlayer = theModel.getPublicModel().getHandStukPlayer();
		if (handStukPlayer >= 0) {
			// the player who melded stuk holds king and queen of trump
			updateHasCard(handStukPlayer, new Card(Face.KING, trump));
			updateHasCard(handStukPlayer, new Card(Face.QUEEN, trump));
		}
		// Trick replay only runs during the play phase; otherwise only stuk, own cards and meld
		// moves are applied.
		if (theModel.getState() == KlaverjasState.PLAY) {
			int trumpPartner = (mySeat + 2) % 4;
			// In the pass variant, when the partner made trump and this seat started play, the
			// partner is taken to hold the jack of trump.
			if (gameOptions.isWithPass() && theModel.getTrumpMaker() == trumpPartner
					&& theModel.getStartingPlayer() == mySeat) {
				// partner must have J of trump
				updateHasCard(trumpPartner, new Card(Face.JACK, trump));
			}
			// first, reapply knowledge gained from past tricks
			int trick = theModel.getTrick();
			int starter = theModel.getStartingPlayer();
			// Each trick is replayed from its starter, and the winner becomes the next trick's
			// starter. This follows the game rule that the trick winner leads next.
			for (int trickNo = 0; trickNo < trick; trickNo++) {
				Cards tableCards = theModel.getPastTrick(trickNo);
				int trickWinner = extractTrickKnowledge(tableCards, starter, trickNo);
				trickCounts[trickWinner]++;
				analyzeRoemAvoidance(tableCards, starter, trickWinner);
				analyzeLastCard(tableCards, starter, trickWinner);

				analyzeBrotherMurder(tableCards, trickNo);
				starter = trickWinner;
			}
			// If the trick starter is not the player to move, cards are already on the table, so
			// the partial trick is analysed with the same starter chain.
			if (theModel.getTrickStarter() != theModel.getCurrentPlayer()) {
				// the current trick has already been started
				extractTrickKnowledge(theModel.getTableCards(), starter, trick);
			}
			// and look for 9 lead
			analyze9Lead();

		}

		// The seat's own mask is rebuilt from its hand, and each card's seat mask is set to
		// exactly this seat, which makes mustHaveCard true for every own card.
		int seat = mySeat;
		possibleCards[seat] = 0;
		for (Card card : theModel.getPrivateModel(seat).getCards()) {
			// TODO use mask arithmetic
			int cardIndex = KlaverjasRules.cardIndex(card);
			for (int otherSeat = 0; otherSeat < 4; otherSeat++) {
				if (otherSeat == seat) {
					possibleCards[otherSeat] |= (1 << cardIndex);
					possiblePlayers[cardIndex] = (byte) (1 << otherSeat);
				} else
					updateRemoveCard(otherSeat, card);
			}
		}

		// Meld acceptances are replayed last, after own cards are known, so mightHaveCard sees the
		// full set of exclusions.
		for (PlayerMove playerMove : theModel.getPastMoves()) {
			analyzeMove(playerMove.getSeat(), playerMove.getMove());
		}

	}

	/**
	 * team is 0 or 1, the index used when points were filled in initFromModel.
	 */
	public int getPoints(int team) {
		return points[team];
	}

	public int getRoem(int team) {
		return theModel.getRoem(team);
	}

	/**
	 * seat is the seat that made the move.
	 */
	private void analyzeMove(int seat, Move move) {
		if (move instanceof AcceptHandMeld) {
			AcceptHandMeld acceptHandMeld = (AcceptHandMeld) move;
			if (acceptHandMeld.getRoem() >= 200) {
				// when 4 boeren, one can exclude all boeren from other players
				if (this.mightHaveCard(seat, Card._JS) && this.mightHaveCard(seat, Card._JH)
						&& this.mightHaveCard(seat, Card._JC) && this.mightHaveCard(seat, Card._JD))
				{
					updateHasCard(seat, Card._JS);
					updateHasCard(seat, Card._JH);
					updateHasCard(seat, Card._JC);
					updateHasCard(seat, Card._JD);
				}
			}
		}

	}

	/**
	 * tableCards is indexed by seat. Seats 0 and 2 playing trump while 1 and 3 do not (or the
	 * reverse) is a match, unless the two trumps are king and queen in either order. A later match
	 * overwrites an earlier trick number.
	 */
	private void analyzeBrotherMurder(Cards tableCards, int trickNo) {
		// checks whether both players of one team played trump in a trick that the
		// other team led, unless the two trumps are king and queen
		Suit[] suits = new Suit[4];
		for (int j = 0; j < 4; j++) {
			suits[j] = tableCards.get(j).getSuit();
		}
		if (suits[0] == trump && suits[1] != trump && suits[2] == trump && suits[3] != trump
				&& (tableCards.get(0).getFace() != Face.KING || tableCards.get(2).getFace() != Face.QUEEN)
				&& (tableCards.get(0).getFace() != Face.QUEEN || tableCards.get(2).getFace() != Face.KING)) {
			brotherMurder = trickNo;
		}
		if (suits[0] != trump && suits[1] == trump && suits[2] != trump && suits[3] == trump
				&& (tableCards.get(1).getFace() != Face.KING || tableCards.get(3).getFace() != Face.QUEEN)
				&& (tableCards.get(1).getFace() != Face.QUEEN || tableCards.get(3).getFace() != Face.KING)) {
			brotherMurder = trickNo;
		}
	}

	public boolean isBrotherMurder() {
		return brotherMurder != -1;
	}

	/** Returns the number of tricks the given player has won in the current hand. */
	public int getTrickCount(int seat) {
		return trickCounts[seat];
	}

	/**
	 * seat must be 0 or 1; seat + 2 is the partner, so seats 2 and 3 would index past the array.
	 */
	public int getTeamTrickCount(int seat) {
		return trickCounts[seat] + trickCounts[seat + 2];
	}

	public int getTrumpMaker() {
		return trumpMaker;
	}

	public TrumpLevel getTrumpLevel() {
		return trumpLevel;
	}

	/**
	 * Only ORs bits in, on both tables, so it can widen what a seat may hold but never narrows it.
	 */
	public void setPossibleCards(int seat, Cards cards) {
		for (Card card : cards) {
			int cardIndex = KlaverjasRules.cardIndex(card);
			possibleCards[seat] |= (1 << cardIndex);
			possiblePlayers[cardIndex] |= (1 << seat);
		}

	}

	/** Gets a collection of card that were not yet played */
	public Cards getRemainingCards(Suit suit) {
		Cards remaining = new Cards();
		int start = suit.ordinal() * 8, end = start + 8;
		for (int cardIndex = start; cardIndex < end; cardIndex++) {
			if (possiblePlayers[cardIndex] != 0)
				remaining.add(KlaverjasRules.indexCard(cardIndex));
		}

		return remaining;
	}

	/**
	 * Puts knowledge found in the given trickcards into the knowledge base and returns
	 * the trick winner (as seat).
	 */
	private int extractTrickKnowledge(Cards tableCards, int starter, int trickNo) {
		Card firstCard = tableCards.get(starter);
		Suit leadingSuit = firstCard.getSuit();
		if (trickNo == 0 && leadingSuit == trump) {
			Face face = firstCard.getFace();
			if (face == Face.SEVEN || face == Face.EIGHT) {
				// a low trump led in the first trick means no jack of trump
				updateRemoveCard(starter, Card.getCard(Face.JACK, trump));
			}
		}

		if (leadingSuit != trump && firstCard.getFace() == Face.TEN) {
			// a led ten means the player holds the ace, if still possible
			Card aceOfSuit = Card.getCard(Face.ACE, leadingSuit);
			if ((1 << KlaverjasRules.cardIndex(aceOfSuit) & possibleCards[starter]) != 0) {
				updateHasCard(starter, aceOfSuit);
			}
		}

		int seat = starter;
		Card winningCard = null;
		int winningSeat = starter;
		int followers = 0;
		do {

			Card card = tableCards.get(seat);
			if (card == null) {
				// trick not complete yet
				if (leadingSuit == trump && starter == (mySeat + 2) % 4) {
					if (uselessTrumpDrawByPartner > 0)
						uselessTrumpDrawByPartner++;
				}
				return winningSeat;
			}
			if (winningCard == null) {
				if (trickNo == 0) {
					analyzeFirstCard(starter, card);
				}
				analyzeLeadCard(starter, card, trickNo);
			}
			for (int s = 0; s < 4; s++) {
				updateRemoveCard(s, card);
			}
			if (card.getSuit() == leadingSuit) {
				if (seat != starter)
					followers++;
			} else {
				updateRemoveSuit(seat, leadingSuit);
			}
			// A card that beats the current winner takes the lead and gets no follow analysis;
			// only cards that did not become the winner reach analyzeFollowCard.
			if (winningCard == null || KlaverjasRules.isBetter(card, winningCard, trump)) {
				winningCard = card;
				winningSeat = seat;
			} else {
				analyzeFollowCard(seat, card, leadingSuit, winningSeat, winningCard, trickNo, tableCards);

				if ((seat + 1) % 4 == starter) {
					// last player
					if (winningSeat % 2 != seat % 2 && card.getSuit() == leadingSuit) {
						// opponents win the trick
						if (tableCards.getCardsOfSuit(leadingSuit).size() == 2) {
							updateRemoveLowerScoringCards(seat, card);
						}
					}
				}
			}
			seat = (seat + 1) % 4;

		} while (seat != starter);
		if (leadingSuit == trump && followers == 0) {
			if (starter == (mySeat + 2) % 4) {
				// partner led trump and nobody followed
				// treat as useless draw
				uselessTrumpDrawByPartner++;
			}
		}

		// followers == 3 means all four cards are of the led suit.
		if (followers == 3) {
			if (leadingSuit != trump) {
				if (winningCard.getFace() == Face.TEN) {
					// the ten won the trick, so its player holds the ace
					Card aceOfSuit = Card.getCard(Face.ACE, leadingSuit);
					if (mightHaveCard(winningSeat, aceOfSuit))
						updateHasCard(winningSeat, aceOfSuit);
				}
			}
		}
		return winningSeat;
	}

	public boolean isPitAttemptByPartner() {
		return uselessTrumpDrawByPartner >= 2;
	}

	/**
	 * Called only for the lead of trick 0.
	 */
	private void analyzeFirstCard(int player, Card card) {
		Suit suit = card.getSuit();
		Face face = card.getFace();
		if (suit == trump && face == Face.NINE) {
			// leading the nine of trump means holding the jack of trump
			updateHasCard(player, new Card(Face.JACK, trump));
		}
	}

	/**
	 * Called for the lead of every trick, before the led card is cleared, so the remaining cards
	 * of its suit still include it. The ten rule applies only to tricks 0 to 3.
	 */
	private void analyzeLeadCard(int player, Card card, int trickNo) {
		if (card.getSuit() != trump && card.getFace() == Face.TEN && trickNo <= 3) {
			// a non-trump ten led early is taken to mean the player holds the ace
			Card aceCard = new Card(Face.ACE, card.getSuit());
			if (mightHaveCard(player, aceCard)) {
				updateHasCard(player, aceCard);
			}
		}
		Suit suit = card.getSuit();
		if (suit != trump) {
			Cards suitCards = getRemainingCards(suit);

			// This applies when the lead was neither a ten nor the highest card of its suit still
			// out.
			if (!suitCards.isEmpty() && !Klover.getHighestRegularCard(suitCards).equals(card)
					&& card.getFace() != Face.TEN) {
				// (player + 1) % 2 is a seat of the opposing team; the test is whether that team
				// can still hold any trump that some seat other than this one may have.
				if (onlyCardsFromTeam((player + 1) % 2, otherCardsOfSuit(trump)).isEmpty()) {
					// opponents have no trump left, so the leader would have
					// played a highest card if he held one
					removeHighestRegularCards(player);
				}
			}

			if (trickNo == 0 && player == trumpMaker) {
				// Faces after NINE in the Face enum order count as high here.
				if (card.getFace().compareTo(Face.NINE) > 0) {
					// trump maker leading a high side card has no jack of trump
					updateRemoveCard(player, new Card(Face.JACK, trump));
				}
			}
		}

	}

	/**
	 * For each non-trump suit, removes from the seat the top card still out, except an ace in a
	 * suit this seat has signalled.
	 */
	private void removeHighestRegularCards(int seat) {
		for (Suit suit : Suit.values()) {
			if (suit == trump)
				continue;
			Cards remainingCards = getRemainingCards(suit);
			if (!remainingCards.isEmpty()) {
				Card highCard = Klover.getHighestRegularCard(remainingCards);
				if (highCard.getFace() != Face.ACE || !getSignalledSuits(seat).contains(suit))
					updateRemoveCard(seat, highCard);
			}
		}
	}

	/**
	 * Returns the seat holding the best card, comparing in seat order from starter and stopping at
	 * the first empty seat.
	 */
	private int calcTrickWinner(Cards trickCards, int starter) {
		Card winningCard = null;
		int winningSeat = starter;
		int seat = starter;
		do {
			Card card = trickCards.get(seat);
			if (card == null) {
				break;
			}
			if (winningCard == null || KlaverjasRules.isBetter(card, winningCard, trump)) {
				winningCard = card;
				winningSeat = seat;
			}
			seat = (seat + 1) % 4;
		} while (seat != starter);
		return winningSeat;
	}

	/**
	 * Returns the live list, so changes by the caller change the stored signals.
	 */
	public List<Suit> getSignalledSuits(int seat) {
		return signalledSuitsBySeat[seat];
	}

	/**
	 * Reached only for cards that did not take over the lead, after the card has been cleared from
	 * all seats. Off-suit plays are read against the duty to trump or overtrump; when
	 * includeSignals is set, discards to a winning partner are also read as signals.
	 */
	private void analyzeFollowCard(int seat, Card card, Suit leadingSuit, int winningSeat, Card winningCard,
			int trickNumber, Cards trickCards) {
		Suit suit = card.getSuit();
		Face face = card.getFace();
		if (suit != leadingSuit) {
			boolean partnerIsWinning = winningSeat % 2 == seat % 2;

			Suit winningSuit = winningCard.getSuit();
			// Undertrumping is taken to mean the seat has only trump left, and none higher than
			// the winning trump.
			if (winningSuit == trump) {
				if (suit == trump) {
					updateRemoveOtherSuits(seat, trump);
					updateRemoveHigher(seat, trump, winningCard.getFace());
				} else {
					// Discarding while an opponent's trump wins, or in Rotterdams where trumping
					// over the partner is also required, means the seat could not overtrump.
					if (!partnerIsWinning || variant.isRotterdams()) {
						updateRemoveHigher(seat, trump, winningCard.getFace());
					}
				}
			} else if (suit != trump && (!partnerIsWinning || variant.isRotterdams())) {
				updateRemoveSuit(seat, trump);
			}
			if (partnerIsWinning && suit != trump) {
				if (includeSignals) {
					if (face == Face.ACE) {
						// discarding the ace to the partner signals the ten
						updateHasCard(seat, new Card(Face.TEN, suit));
						signalledSuits.add(suit);
						signalledSuitsBySeat[seat].add(suit);

					}
					// An ace discard adds its suit above, so this branch is skipped for it. Low
					// and high discards are read only in tricks 0 to 3, and only in a suit no seat
					// has signalled yet.
					if (!signalledSuits.contains(suit) && trickNumber < 4) {
						Card aceOfSuit = new Card(Face.ACE, suit);
						Card tenOfSuit = new Card(Face.TEN, suit);
						switch (face) {

						case SEVEN:
						case EIGHT:
						case NINE:
							// player signals ace for this suit
							if (mightHaveCard(seat, aceOfSuit)) {
								updateHasCard(seat, aceOfSuit);
								signalledSuits.add(suit);
								signalledSuitsBySeat[seat].add(suit);
							}
							else if (!isCardInPlay(aceOfSuit) && mightHaveCard(seat, tenOfSuit)) {
								updateHasCard(seat, tenOfSuit);
								signalledSuits.add(suit);
								signalledSuitsBySeat[seat].add(suit);
							}
							break;
						case TEN:
						case KING:
						case QUEEN:
						case JACK:
							updateRemoveCard(seat, aceOfSuit);
							// negative sign
							offSuits.add(suit);
							break;
						}
					}

				}

			}
		} else {
			// same suit!

			if (suit == trump) {
				// A trump follow that did not take the lead clears the winning face and every
				// trump above it, because overtrumping would have been required.
				updateRemoveHigher(seat, trump, winningCard.getFace());
				// nine played under the jack: no other trump would have given less roem
				if (face == Face.NINE && winningCard.getFace() == Face.JACK && winningSeat % 2 != seat % 2) {
					Cards otherCards = new Cards();
					for (Card card2 : trickCards) {
						if (card2 != null && card2 != card)
							otherCards.add(card2);
					}
					int roemGain = calcRoemIncrease(otherCards, card);
					for (Card suitCard : getPossibleCards(seat).getCardsOfSuit(suit)) {
						int otherRoemGain = calcRoemIncrease(otherCards, suitCard);
						if (otherRoemGain <= roemGain) {
							updateRemoveCard(seat, suitCard);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the roem added by the card to otherCards. The 19 is added whenever a set contains
	 * stuk, so completing stuk counts in the difference.
	 */
	private int calcRoemIncrease(Cards otherCards, Card card) {
		int oldRoem = roemCalculator.calculateRoem(otherCards);
		if (roemCalculator.containsStuk(otherCards, trump)) {
			oldRoem += 19;
		}
		Cards hiCards = new Cards(otherCards);
		hiCards.add(card);
		int newRoem = roemCalculator.calculateRoem(hiCards);
		if (roemCalculator.containsStuk(hiCards, trump)) {
			newRoem += 19;
		}
		return newRoem - oldRoem;
	}

	/**
	 * Needs at least two finished tricks. If the first trick was led with the nine of trump and
	 * holds no jack, the starter gets the jack of trump. If all four cards were trump and the
	 * starter's card in trick two is not trump, both neighbours of the starter lose all trump.
	 */
	private void analyze9Lead() {
		// check for a nine of trump led in the first trick
		if (theModel.getTrick() > 1) {
			Cards firstTrick = theModel.getPastTrick(0);
			Cards secondTrick = theModel.getPastTrick(1);
			int starter = theModel.getStartingPlayer();
			Card lead = firstTrick.getCard(starter);
			Suit trump = theModel.getTrump();
			if (lead.getSuit() == trump) {
				if (lead.getFace() == Face.NINE) {
					if (!firstTrick.containsFace(Face.JACK)) {
						// the jack was not played, so the starter holds it
						updateHasCard(starter, Card.getCard(Face.JACK, trump));
						if (firstTrick.countBySuit(trump) == 4) {
							if (secondTrick.getCard(starter).getSuit() != trump) {
								// trump not continued, so the opponents have no trump left
								updateRemoveSuit((starter + 1) % 4, trump);
								// Moves to the seat before the starter; the modulo on the next
								// line wraps it, e.g. starter 2 gives seat 1.
								starter += 3;
								updateRemoveSuit(starter % 4, trump);

							}

						}
					}
				}
			}
		}
	}

	/**
	 * Tries each other card of the last player's suit that this player may still hold in place of
	 * the card played. If the swap would have served the player better, the inference is that they
	 * do not hold it. When their team won, "better" means more roem without losing the trick;
	 * otherwise it means winning the trick or giving less roem.
	 */
	private void analyzeLastCard(Cards trickCards, int trickStarter, int trickWinner) {
		int lastPlayer = (trickStarter + 3) % 4;
		Cards hiCards = new Cards(trickCards);
		int trickRoem = roemCalculator.calculateTotalRoem(trickCards, trump);
		Cards remainingCards = getPossibleCards(lastPlayer);
		int trickTeam = trickWinner % 2;
		int lastTeam = lastPlayer % 2;
		boolean sameTeam = trickTeam == lastTeam;

		Card lastCard = trickCards.get(lastPlayer);
		// This is the winning card's seat, not the lead; the name is kept as it stands.
		Card leadCard = trickCards.get(trickWinner);
		Suit leadSuit = leadCard.getSuit();
		Face leadFace = leadCard.getFace();
		Suit lastSuit = lastCard.getSuit();

		for (Card remainingCard : remainingCards) {
			Suit remainingSuit = remainingCard.getSuit();

			if (remainingCard == lastCard)
				continue;
			if (remainingSuit != lastSuit)
				continue;
			if (leadSuit == trump && remainingSuit == trump && KlaverjasRules.isBetterTrumpFace(leadFace, remainingCard.getFace())) {
				if (!KlaverjasRules.isBetterTrumpFace(leadFace, lastCard.getFace())) {
					// the card played beat the winning trump where this one would not
					break;
				}
			}

			hiCards.set(lastPlayer, remainingCard);
			// calcTrickWinner starts from the winner's seat, so the substitute is compared with
			// the winning card.
			boolean isTrickMinePotentially = calcTrickWinner(hiCards, trickWinner) % 2 == lastTeam;
			int potentialTrickRoem = roemCalculator.calculateTotalRoem(hiCards, trump);
			if (sameTeam) {
				if (isTrickMinePotentially && potentialTrickRoem > trickRoem) {
					// trick's roem is raised so don't play that
					updateRemoveCard(lastPlayer, remainingCard);
				}
			} else {
				if (isTrickMinePotentially || potentialTrickRoem < trickRoem) {
					// that card would have won the trick or given the opponents less roem
					updateRemoveCard(lastPlayer, remainingCard);
				}
			}
		}

	}

	/** Analyzes trick cards on what enemy roems were gained. */
	private void analyzeRoemAvoidance(Cards tableCards, int trickStarter, int trickWinner) {
		Cards trickCards = new Cards();
		int trickWinnerTeam = trickWinner % 2;
		int prevRoem = 0;

		int seat = trickStarter;
		int team = seat % 2;
		Card winningCard = null;
		int winningSeat = seat;
		do {
			Card card = tableCards.get(seat);
			if (card == null)
				return;

			// by studying the (potential) winning card, we can reason on the
			// played card
			if (seat == trickStarter || KlaverjasRules.isBetter(card, winningCard, trump)) {
				winningCard = card;
				winningSeat = seat;
			}
			trickCards.add(card);
			if (seat != trickStarter) {
				int trickRoem = roemCalculator.calculateTotalRoem(trickCards, trump);

				int deltaRoem = trickRoem - prevRoem;
				if (deltaRoem > 0) {
					// consequence is roem gain!!
					if (team != trickWinnerTeam) {
						// we played a card giving enemy roem
						if (team != winningSeat % 2) {
							// calc how less roem could have been played
							Cards roemCards = new Cards(trickCards);
							// Drops the card just played, so the check tries each alternative
							// against the cards before it.
							roemCards.remove(roemCards.size() - 1);
							updateRemoveLessRoemCards(seat, roemCards, trickRoem);
						}
					}

				}
				prevRoem = trickRoem;
			}
			seat++;
			seat%=4;
			team = seat % 2;
		} while (seat != trickStarter);
	}

	/**
	 * Walks faces from SEVEN through getSuccessor until null, clearing every card of the suit
	 * worth fewer points under this trump than the one played.
	 */
	private void updateRemoveLowerScoringCards(int player, Card card) {
		Suit suit = card.getSuit();
		int points = KlaverjasRules.getCardPoints(card, trump);
		if (points == 0) {
			// lowest card always allowed!
			return;
		}
		Face face = Face.SEVEN;
		for (; face != null; face = face.getSuccessor()) {
			Card testCard = Card.getCard(face, suit);
			int testPoints = KlaverjasRules.getCardPoints(testCard, trump);
			if (testPoints < points) {
				// a lower scoring card would have been played instead
				updateRemoveCard(player, testCard);
			}
		}

	}

	/** removes the cards of the led suit that do not give enough roem */
	private void updateRemoveLessRoemCards(int seat, Cards trickCards, int minRoem) {
		Cards testCards = new Cards(trickCards);
		Suit firstSuit = trickCards.getCard(0).getSuit();
		for (Card card : getPossibleCards(seat)) {
			if (card.getSuit() != firstSuit)
				continue;
			testCards.add(card);
			int roem = roemCalculator.calculateTotalRoem(testCards, trump);
			if (roem < minRoem) {
				updateRemoveCard(seat, card);
			}

			testCards.remove(card);
		}
	}

	private void updateRemoveOtherSuits(int seat, Suit aSuit) {
		for (Suit suit : Suit.values()) {
			if (suit != aSuit)
				updateRemoveSuit(seat, suit);
		}
	}

	/**
	 * SEVEN is the lowest face in both the trump and the regular order, so updateRemoveHigher
	 * clears all eight cards of the suit.
	 */
	private void updateRemoveSuit(int seat, Suit suit) {
		updateRemoveHigher(seat, suit, Face.SEVEN);
	}

	/**
	 * Clears every card of the suit that face does not beat: the face itself and all faces ranking
	 * above it. Trump and non-trump suits use different orders.
	 */
	private void updateRemoveHigher(int seat, Suit suit, Face face) {
		for (Face loFace : EnumSet.range(Face.SEVEN, Face.ACE)) {
			if (suit == trump) {
				if (!KlaverjasRules.isBetterTrumpFace(face, loFace)) {
					updateRemoveCard(seat, new Card(loFace, suit));
				}
			} else {
				if (!KlaverjasRules.isBetterRegularFace(face, loFace)) {
					updateRemoveCard(seat, new Card(loFace, suit));
				}
			}
		}
	}

	/**
	 * Only clears the other three seats; the seat's own bit is left as it was. mustHaveCard
	 * becomes true only if that bit is still set.
	 */
	private void updateHasCard(int seat, Card card) {
		for (int h = 0; h < 4; h++) {
			if (h != seat) {
				// other players will not have the card
				updateRemoveCard(h, card);
			}
		}
	}

	public boolean isOffSuit(Suit suit) {
		return offSuits.contains(suit);
	}

	/**
	 * Clears the seat bit in the card's mask and the card bit in the seat's mask, keeping the two
	 * tables in step.
	 */
	private void updateRemoveCard(int player, Card card) {
		int cardIndex = KlaverjasRules.cardIndex(card);
		possiblePlayers[cardIndex] &= ~(1 << (player));
		possibleCards[player] &= ~(1 << cardIndex);
	}

	public boolean mightHaveCard(int seat, Card card) {
		int cardIndex = KlaverjasRules.cardIndex(card);
		return (possibleCards[seat] & (1 << cardIndex)) != 0;

	}

	/**
	 * True only when this seat is the sole possible holder.
	 */
	public boolean mustHaveCard(int seat, Card card) {
		int cardIndex = KlaverjasRules.cardIndex(card);
		return possiblePlayers[cardIndex] == (1 << seat);

	}

	public Cards onlyCardsFromPlayer(int seat, Cards cards) {
		Cards result = new Cards();
		for (Card card : cards) {
			if (mightHaveCard(seat, card)) {
				result.add(card);
			}
		}
		return result;

	}

	public Cards getPossibleCards(int seat) {
		return onlyCardsFromPlayer(seat, Cards.orderedSmallDeck());
	}

	public Cards getPossibleTeamCards(int seat) {
		return onlyCardsFromTeam(seat, Cards.orderedSmallDeck());
	}

	public Cards onlyCardsFromTeam(int seat, Cards cards) {
		Cards result = new Cards();
		for (Card card : cards) {
			// A team is the seat and seat + 2 modulo 4, so seat may be any of 0 to 3 here.
			if (mightHaveCard(seat, card) || mightHaveCard((seat + 2) % 4, card)) {
				result.add(card);
			}
		}
		return result;

	}

	/**
	 * Returns the cards that we can be certain that a player holds.
	 */
	public Cards getCertainCards(int seat) {
		return getCertainCards(seat, null);
	}

	/**
	 * Returns the cards of the given suit that we can be certain that a player holds.
	 */
	public Cards getCertainCards(int seat, Suit aSuit) {
		// With no suit, indexes 0 to 31 are scanned; otherwise only the eight indexes of that
		// suit.
		Cards cards = new Cards();
		int start = aSuit == null ? 0 : aSuit.ordinal() * 8;
		int end = aSuit == null ? 32 : start + 8;
		int seatMask = 1 << seat;
		for (int index = start; index < end; index++) {
			if (possiblePlayers[index] == seatMask)
				cards.add(KlaverjasRules.indexCard(index));
		}

		return cards;
	}

	public boolean anyCardsOfSuit(int player, Suit trumpSuit) {
		// 0xff shifted by eight times the suit index selects that suit's eight bits in the seat
		// mask.
		int mask = 0xff << (KlaverjasRules.suitIndex(trumpSuit)*8);
		return (possibleCards[player] & mask) != 0;
	}

	/**
	 * Lists cards of the suit that some seat other than this one may hold; own cards and played
	 * cards drop out because their seat masks exclude every other seat.
	 */
	public Cards otherCardsOfSuit(Suit suit) {
		Cards cards = new Cards();
		for (Face face : EnumSet.range(Face.SEVEN, Face.ACE)) {
			Card testCard = new Card(face, suit);
			for (int seat = 0; seat < 4; seat++) {
				if (seat != mySeat && mightHaveCard(seat, testCard)) {
					cards.add(testCard);
					break;

				}
			}
		}
		return cards;
	}

	/**
	 * True while any seat, this one included, may still hold the card.
	 */
	public boolean isCardInPlay(Card card) {
		Cards remainingCards = getRemainingCards(card.getSuit());
		return remainingCards.contains(card);
	}

	public Suit getAcceptableTrump() {
		return acceptableTrump;
	}

	public Suit getTrump() {
		return trump;
	}

	public int getMySeat() {
		return mySeat;
	}

	public int getTrick() {
		return trick;
	}

	public void setMySeat(int mySeat) {
		this.mySeat = mySeat;

	}

	/**
	 * The setters below change only the copies taken in initFromModel; canPlayCard and
	 * getLegalCards read these copies, not the model.
	 */
	public int getCurrentPlayer() {
		return currentPlayer;
	}

	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}

	public void setTrick(int trick) {
		this.trick = trick;
	}

	public int getTrickStarter() {
		return trickStarter;
	}

	public void setTrickStarter(int trickStarter) {
		this.trickStarter = trickStarter;
	}

	public Card getTrickStartingCard() {
		return getTableCard(trickStarter);
	}

	public int getTrickWinner() {
		return trickWinner;
	}

	public void setTrickWinner(int trickWinner) {
		this.trickWinner = trickWinner;
	}

	public Card getTrickWinningCard() {
		return getTableCard(trickWinner);
	}

	public Cards getTableCards() {
		return tableCards;
	}

	public Cards getMyCards() {
		return myCards;
	}

	public void setTrump(Suit trump) {
		this.trump = trump;
	}

	public void setTableCards(Cards cards) {
		this.tableCards = cards;
	}

	public Card getTableCard(int seat) {
		return tableCards.get(seat);
	}

	public void setMyCards(Cards myCards) {
		this.myCards = myCards;

	}

	public boolean isKraken() {
		return variant.isKraken();
	}

	public void setVariant(KlaverjasVariant variant) {
		this.variant = variant;
	}

	public KlaverjasVariant getVariant() {
		return variant;
	}

	public boolean canSelectTrump(Suit suit) {
		// true if we're not in "withpass" mode, or if this suit is not the
		// acceptable trump
		KlaverjasOptions options = (KlaverjasOptions) theModel
				.getGameOptions();
		return !options.isWithPass() || suit != theModel.getAcceptableTrump();

	}

	/**
	 * Gets if klaverjas rules allow the current player to play the given card.
	 * 
	 * @param card
	 *            that player want to play
	 */
	public boolean canPlayCard(Card card) {
		// Checks against the copied table cards and the stored hand, for currentPlayer.
		return KlaverjasRules.canPlayCard(currentPlayer, card, getMyCards(), trump, trickStarter, tableCards,
				variant);
	}

	/**
	 * Gets the cards that the current player could move in the current game state.
	 */
	public Cards getLegalCards() {
		Cards cards = new Cards();
		for (Card card : getMyCards()) {
			if (canPlayCard(card))
				cards.add(card);
		}
		return cards;
	}

	/**
	 * Each seat is given 8 - trick cards, one fewer if it already has a card on the table.
	 * Example: after 3 tricks, a seat that has played to the current trick holds 4.
	 */
	public int countDistributions() {
		int[] allPossibleCards = new int[4];
		int[] allCardCounts = new int[4];
		for (int seat = 0; seat < 4; seat++) {
			allPossibleCards[seat] = possibleCards[seat];
			allCardCounts[seat] = 8 - trick;
			if (tableCards.get(seat) != null) {
				allCardCounts[seat]--;
			}
		}

		return countDistributions(mySeat, allCardCounts, allPossibleCards);
	}

	/**
	 * The counter lives in an IntegerVariable because the anonymous Runnable can only use final
	 * local variables; each complete deal adds one.
	 */
	public int countDistributions(int myPlayer, int[] allCardCounts, int[] allPossibleCards) {
		final IntegerVariable count = new IntegerVariable();

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				count.setValue(count.getValue() + 1);
			}
		};
		int[] allCards = new int[4];
		runForEachDistribution(allCardCounts, allPossibleCards, allCards, runnable);
		return count.getValue();
	}

	/**
	 * allCards is overwritten for every deal, so the runnable must read it during its call.
	 */
	public void runForEachDistribution(Runnable runnable, int[] allCards) {
		int[] allPossibleCards = new int[4];
		int[] allCardCounts = new int[4];
		for (int seat = 0; seat < 4; seat++) {
			allPossibleCards[seat] = possibleCards[seat];
			allCardCounts[seat] = 8 - trick;
			if (tableCards.get(seat) != null) {
				allCardCounts[seat]--;
			}
		}

		runForEachDistribution(allCardCounts, allPossibleCards, allCards, runnable);
	}

	/**
	 * The counts and masks are copied into fields because the recursion reads them when it moves
	 * to the next seat. Nested or parallel calls on one instance would overwrite them.
	 */
	public void runForEachDistribution(int[] allCardCounts, int[] allPossibleCards, int[] allCards, Runnable runnable) {
		for (int seat = 0; seat < 4; seat++) {
			this.allCardCounts[seat] = allCardCounts[seat];
			this.allPosCards[seat] = allPossibleCards[seat];
		}
		this.allCards = allCards;

		// start at player 0
		int playerSeat = 0;
		runForEachDistribution(playerSeat, allCardCounts[playerSeat], allPossibleCards[playerSeat], 0, 0, runnable);
	}

	/**
	 * Picks count cards for playerSeat from posCards in increasing index order starting at
	 * minIndex, so each combination is visited once. When count reaches 0, the seat's mask is
	 * stored and the next seat continues without cards already given to lower seats. After seat 3,
	 * the runnable runs; cards left undealt are not checked.
	 */
	public void runForEachDistribution(int playerSeat, int count, int posCards, int minIndex, int seatCards, Runnable runnable) {
		if (count == 0) {
			allCards[playerSeat] = seatCards;
			// ok, next player
			playerSeat++;
			if (playerSeat == 4) {
				// done
				runnable.run();
				return;
			}
			int playerSeatCount = allCardCounts[playerSeat];
			int playerPosCards = allPosCards[playerSeat];
			for (int index = 0; index < playerSeat; index++)
				playerPosCards &= ~allCards[index];
			runForEachDistribution(playerSeat, playerSeatCount, playerPosCards, 0, 0, runnable);
			return;
		}
		if (posCards == 0) {
			// runs out of cards... invalid situation.
			return;
		}

		// give each still possible card to this player in turn
		for (int index = minIndex; index < 33 - count; index++) {
			int cardGiven = 1 << index;
			int remainingPosCards = posCards & ~cardGiven;
			// posCards changes only when the card was a candidate, so cards the seat cannot hold
			// are skipped.
			if (posCards != remainingPosCards) {
				int cumulCards = seatCards | cardGiven;
				runForEachDistribution(playerSeat, count - 1, remainingPosCards, index + 1, cumulCards, runnable);
			}
		}

	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("KloverKnowledge[mySeat=");
		builder.append(mySeat);
		builder.append(",trump=");
		builder.append(String.valueOf(trump));
		builder.append(",cur=");
		builder.append(String.valueOf(currentPlayer));
		builder.append(",tableCards=");
		builder.append(String.valueOf(tableCards));
		builder.append(",trick=");
		builder.append(String.valueOf(trick));
		builder.append(",trickStarter=");
		builder.append(String.valueOf(trickStarter));
		builder.append(",trickWinner=");
		builder.append(String.valueOf(trickWinner));
		builder.append(",myCards=");
		builder.append(String.valueOf(myCards));
		builder.append(",variant=");
		builder.append(String.valueOf(variant));
		builder.append(",utdbp=");
		builder.append(uselessTrumpDrawByPartner);
		builder.append(',');

		// Lists, per seat, each card whose bit is still set in that seat's mask.
		for (int seat = 0; seat < 4; seat++) {
			builder.append("possibleCards[");
			builder.append(seat);
			builder.append("]=");
			for (int index = 0; index < 32; index++) {
				if ((possibleCards[seat] & (1 << index)) != 0) {
					builder.append(KlaverjasRules.indexCard(index));
					builder.append(' ');
				}
			}
			if (seat != 3)
				builder.append(',');
		}
		return builder.toString();
	}

}
