/*
 * Validates Klaverjas moves against the shared KlaverjasModel and supplies the static card
 * arithmetic the rest of the game uses. Each move method checks the game state, whose turn it is
 * and any move-specific conditions. It returns a MoveFailed with a reason or MoveResult.SUCCESS,
 * and never changes the model. Playing a card funnels into the static canPlayCard, which relies on
 * getTrickWinner and the face-rank tables. Other static helpers score cards and convert between
 * Card objects, 0–31 card indices and 32-bit card masks.
 */
package org.fenrenex.games.card.klaverjas;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.Rules;
import org.fenrenex.game.move.MoveFailed;
import org.fenrenex.game.move.MoveResult;
import org.fenrenex.games.card.klaverjas.move.KlaverjasMoveHandler;

public class KlaverjasRules implements Rules, KlaverjasMoveHandler {

	/**
	 * Seats are numbered 0 to 3; trick rotation in getTrickWinner and team parity in isSameTeam
	 * both depend on this count.
	 */
	public final static int SEAT_COUNT = 4;
	
	public final static Card[] CARDS = new Card[] { Card._7S, Card._8S, Card._9S, Card._TS, Card._JS, Card._QS, Card._KS, Card._AS,
			Card._7H, Card._8H, Card._9H, Card._TH, Card._JH, Card._QH, Card._KH, Card._AH, Card._7C, Card._8C, Card._9C, Card._TC, Card._JC, Card._QC,
			Card._KC, Card._AC, Card._7D, Card._8D, Card._9D, Card._TD, Card._JD, Card._QD, Card._KD, Card._AD };

	/**
	 * Card points indexed by Face.ordinal(), used when the card is of the trump suit;
	 * getCardPoints picks between this table and FACE_POINTS_REGULAR.
	 */
	public final static int[] FACE_POINTS_TRUMP = { 0, 0, 0, 0, 0, 0, 0, 14, 10, 20, 3, 4, 11 };

	public final static int[] FACE_POINTS_REGULAR = { 0, 0, 0, 0, 0, 0, 0, 0, 10, 2, 3, 4, 11 };

	/**
	 * Rank tables indexed by Face.ordinal(): a larger entry ranks higher, so isBetterTrumpFace and
	 * isBetterRegularFace compare these values rather than the ordinals themselves.
	 */
	public final static int[] FACE_INDEX_TRUMP = { 0, 0, 0, 0, 0, 1, 2, 7, 5, 8, 3, 4, 6 };

	public final static int[] FACE_INDEX_REGULAR = { 0, 0, 0, 0, 0, 1, 2, 3, 7, 4, 5, 6, 8 };

	private final KlaverjasModel model;

	public KlaverjasRules(KlaverjasModel model) {
		this.model = model;
	}

	/**
	 * Any suit except the acceptable trump may be picked, matching the check in moveSelectTrump.
	 */
	public boolean canSelectTrump(Suit trump) {
		return trump != model.getPublicModel().getAcceptableTrump();
	}
	
	@Override
	public MoveResult movePlayCard(int player, int slot, Card card, boolean stuk) {
		if (player != model.getCurrentPlayer())
			return new MoveFailed("illegal player: " + player);
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasPrivateModel privateModel = model.getPrivateModel(player);
		KlaverjasOptions gameOptions = (KlaverjasOptions) model.getGameOptions();

		if (publicModel.getState() != KlaverjasState.PLAY)
			return new MoveFailed("not in PLAY");

		Cards cards = privateModel.getCards();
		int index = cards.indexOf(card);
		if (index == -1)
			return new MoveFailed("no such card");
		if (index != slot)
			return new MoveFailed("slot mismatch");
		Suit suit = card.getSuit();
		Face face = card.getFace();
		// Declaring stuk needs an unmelded stuk in the private model and a king or queen of the
		// public model's trump suit.
		if (stuk) {
			if (!privateModel.isUnmeldedStuk())
				return new MoveFailed("no unmelded stuk");
			else if (suit != publicModel.getTrump())
				return new MoveFailed("not trump");
			else if (face != Face.KING && face != Face.QUEEN)
				return new MoveFailed("not king or queen");
		}

		// The table holds one card per seat, indexed by seat number, which is why the leader's
		// seat is passed to canPlayCard.
		int leader = publicModel.getTrickStarter();
		Cards table = publicModel.getTableCards(); 
		KlaverjasVariant variant = gameOptions.getVariant();
		
		if (canPlayCard(player, card, cards, model.getTrump(), leader, table, variant))
			return MoveResult.SUCCESS;
		else
			return new MoveFailed("illegal move");
	}

	/**
	 * Probes legality by running movePlayCard with stuk false; the slot's own card is passed, so
	 * the slot check cannot be what fails.
	 */
	public boolean canPlayCard(int player, int slot) {
		return movePlayCard(player, slot, model.getPlayerCards(player).getCard(slot), false).isSuccessful();
	}

	/**
	 * If the card is not in the hand, indexOf yields -1 and movePlayCard fails with "no such
	 * card", so this returns false.
	 */
	public boolean canPlayCard(int player, Card card) {
		return movePlayCard(player, model.getPlayerCards(player).indexOf(card), card, false).isSuccessful();
	}

	/**
	 * Decides whether player may add card to the trick started by leader, given the hand cards,
	 * which include card. Example: leader 1 led hearts and seat 2 played trump, while player 3
	 * holds no hearts but a higher trump. Seat 2 is the winner and an opponent by parity, so both
	 * a discard and a lower trump are refused, and only a higher trump passes.
	 */
	public static boolean canPlayCard(int player, Card card, Cards cards, Suit trump, int leader, Cards table, KlaverjasVariant variant) {
		if (leader == player)
			return true; // must be the first card

		Suit tableSuit = table.get(leader).getSuit();
		boolean mustFollow = false;
		boolean mustTrump = false;
		boolean mustOver = false;
		Face highestTrump = null; // highest trump in hand

		// get winner
		int winner = getTrickWinner(trump, leader, player, table);

		// card currently winning the trick
		Card winnerCard = table.get(winner);
		Suit winnerSuit = winnerCard.getSuit();
		Face winnerFace = winnerCard.getFace();

		// find out cards in hand
		boolean hasNonTrump = false;
		// A single pass over the hand finds whether it can follow suit, whether it holds any trump
		// or any non-trump, and its highest trump face, which stays null when it holds no trump.
		for (Card c : cards) {
			Suit s = c.getSuit();
			Face f = c.getFace();
			if (s == trump) {
				if (isBetterTrumpFace(f, highestTrump))
					highestTrump = f;
				mustTrump = true;
			} else {
				hasNonTrump = true;
			}
			if (s == tableSuit)
				mustFollow = true;
		}

		// is it allowed?
		Suit cardSuit = card.getSuit();
		Face cardFace = card.getFace();
		if (cardSuit == tableSuit) {
			// Following a trump lead, a card that does not beat the winning trump is refused only
			// when the hand holds one that would.
			if (cardSuit == trump) {
				if (!isBetterTrumpFace(cardFace, winnerFace))
					if (isBetterTrumpFace(highestTrump, winnerFace))
						return false; // must pick higher
			}
			return true;
		}
		if (mustFollow)
			return false; // must follow by suit
		if (cardSuit == trump) {
			// Trumping is always allowed when no trump is winning yet, or when the card beats the
			// winning trump.
			if (winnerSuit != trump || isBetterTrumpFace(cardFace, winnerFace))
				return true;
			if (isBetterTrumpFace(highestTrump, winnerFace))
				return false; // must over-trump
			
			// Reached when under-trumping with no higher trump in hand: outside Rotterdams
			// variants this is allowed only if the hand holds nothing but trumps.
			if (!variant.isRotterdams()) {
				// no under-trumping while holding other cards
				mustOver = hasNonTrump;
				return !mustOver;
			}
			return true;
		} else {
			if (!mustTrump)
				return true; // no trump in hand
			// In Rotterdams variants, a player who cannot follow suit but holds trump must play
			// trump, whoever is winning.
			if (variant.isRotterdams())
				return false;

			if (winnerSuit != trump) {
				// no trump on the table yet
				if (winner % 2 != player % 2)
					return false; // must trump
				return true;
			}
			// Over a winning trump, a discard is allowed while holding a higher trump only when
			// the partner (same seat parity) is winning; with no higher trump, any discard is
			// allowed.
			if (isBetterTrumpFace(highestTrump, winnerFace))
				return winner % 2 == player % 2;
			return true;
		}
	}

	@Override
	public MoveResult moveAcceptTrump(int player, boolean accepted, Suit trump) {
		KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getState() != KlaverjasState.ACCEPT_TRUMP)
			return new MoveFailed("not in ACCEPT_TRUMP");

		if (player != publicModel.getCurrentPlayer())
			return new MoveFailed("illegal player: " + player);
		
		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveAcceptDouble(int player, boolean accepted) {
		KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getState() != KlaverjasState.ACCEPT_DOUBLE)
			return new MoveFailed("not in DOUBLE");
		
		if (player != publicModel.getCurrentPlayer())
			return new MoveFailed("illegal player: " + player);
		return MoveResult.SUCCESS;
	}
	
	@Override
	public MoveResult moveAcceptHandMeld(int player, int roem, boolean accepted, boolean unmeldedStuk) {
		KlaverjasPublicModel publicModel = model.getPublicModel();
		KlaverjasPrivateModel privateModel = model.getPrivateModel(player);
		if (publicModel.getState() != KlaverjasState.ACCEPT_HAND_MELD)
			return new MoveFailed("not in ACCEPT_HAND_MELD");

		if (player != publicModel.getCurrentPlayer())
			return new MoveFailed("illegal player: " + player);
		// Claiming an unmelded stuk is refused when the private model has none; the trump and the
		// hand are written to standard error first.
		if (unmeldedStuk && !privateModel.isUnmeldedStuk()) {
			System.err.println("trump: " + model.getTrump() + ",cards: " + privateModel.getCards());
			return new MoveFailed("no unmelded stuk");
		}
		

		return MoveResult.SUCCESS;
	}

	@Override
	public MoveResult moveSelectTrump(int player, Suit trump) {
		KlaverjasPublicModel publicModel = model.getPublicModel();
		if (publicModel.getState() != KlaverjasState.SELECT_TRUMP)
			return new MoveFailed("not in SELECT_TRUMP");
	
		if (player != publicModel.getCurrentPlayer())
			return new MoveFailed("illegal player: " + player);
		
		if (trump == publicModel.getAcceptableTrump())
			return new MoveFailed("cannot select rejected trump " + trump);
		return MoveResult.SUCCESS;
	}

	public boolean isBetter(Card thisCard, Card thatCard) {
		return isBetter(thisCard, thatCard, model.getTrump());
	}

	/**
	 * Tells whether thisCard beats thatCard when thatCard is currently best. Only a higher trump
	 * beats a trump, any trump beats a non-trump, and a non-trump beats only a lower card of its
	 * own suit, so an off-suit discard never wins.
	 */
	public static boolean isBetter(Card thisCard, Card thatCard, Suit trump) {
		if (thatCard.getSuit() == trump) {
			// this must be trump card as well
			if (thisCard.getSuit() == trump)
				return isBetterTrumpFace(thisCard.getFace(), thatCard.getFace());
			return false;
		}
		if (thisCard.getSuit() == trump)
			return true;
		// this must have same suit as card -- no matter what face
		if (thisCard.getSuit() != thatCard.getSuit())
			return false;
		// both cards are of the same suit; check face
		return isBetterRegularFace(thisCard.getFace(), thatCard.getFace());
	}

	/**
	 * A meld counts as higher only when meldType is positive. A greater type wins, and an equal
	 * type wins only with a higher face ordinal on its meld card. Example: types 2 and 2 with
	 * equal faces give false, so the earlier meld stands.
	 */
	public static boolean isHigherMeld(int meldType, Card meldCard, int lastMeldType, Card lastMeldCard) {
		if (meldType > 0) {
			if (meldType > lastMeldType)
				return true;
			if (meldType == lastMeldType) {
				if (meldCard.getFace().ordinal() > lastMeldCard.getFace().ordinal())
					return true;
			}
		}
		return false;
	}

	/**
	 * Null stands for "no face" and ranks below every face, while two nulls give false;
	 * canPlayCard and hasBetterTrump rely on this when the hand holds no trump.
	 */
	public static boolean isBetterTrumpFace(Face thisFace, Face thatFace) {
		if (thatFace == null)
			return thisFace != null;
		else if (thisFace == null)
			return false;
		return FACE_INDEX_TRUMP[thisFace.ordinal()] > FACE_INDEX_TRUMP[thatFace.ordinal()];
	}

	public static boolean isBetterRegularFace(Face thisFace, Face thatFace) {
		if (thatFace == null)
			return thisFace != null;
		else if (thisFace == null)
			return false;
		return FACE_INDEX_REGULAR[thisFace.ordinal()] > FACE_INDEX_REGULAR[thatFace.ordinal()];
	}

	/**
	 * Teams are the seats of equal parity: 0 with 2, and 1 with 3.
	 */
	public static boolean isSameTeam(int player1, int player2) {
		return player1%2 == player2%2;
	}

	public static int calcPoints(Cards cards, Suit trump) {
		int point = 0;
		for (Card c : cards)
			point += getCardPoints(c, trump);
		return point;
	}

	public static int getCardPoints(Card card, Suit trump) {
		int index = card.getFace().ordinal();
		if (card.getSuit() == trump)
			return FACE_POINTS_TRUMP[index];
		return FACE_POINTS_REGULAR[index];
	}

	public static int getTrumpPoints(Face face) {
		return FACE_POINTS_TRUMP[face.ordinal()];
	}
	
	public static int getRegularPoints(Face face) {
		return FACE_POINTS_REGULAR[face.ordinal()];
	}

	/**
	 * Walks the seats from player1, the leader, wrapping modulo SEAT_COUNT, and stops before
	 * player2. It keeps the card that beats the best so far, so on a tie the earlier card stays
	 * best. Example: player1 3 and player2 2 compare seats 3, 0 and 1.
	 */
	public static int getTrickWinner(Suit trump, int player1, int player2, Cards cards) {
		int seat = (player1 + 1)%SEAT_COUNT;
		Card bestCard = cards.get(player1);
		int bestPlayer = player1;
		while (seat != player2) {
			Card selectedCard = cards.get(seat);
			if (isBetter(selectedCard, bestCard, trump)) {
				bestCard = selectedCard;
				bestPlayer = seat;
			}
			seat = (seat + 1)%SEAT_COUNT;
		}
		return bestPlayer;
	}

	/**
	 * Inverse of cardIndex: an index from 0 to 31 splits into suit ordinal index/8 and the face
	 * index%8 steps above SEVEN. Example: 13 gives suit ordinal 1 and the face five steps above
	 * SEVEN.
	 */
	public static Card indexCard(int index) {
		Face face = Face.values()[Face.SEVEN.ordinal() + index %8];
		Suit suit = Suit.values()[index / 8];
		return new Card(face,suit);
	}
	
	/**
	 * Bit i of the mask stands for the card whose cardIndex is i; all 32 bits are used, including
	 * the sign bit.
	 */
	public static Cards maskToCards(int mask) {
		Cards cards = new Cards();
		for (int i = 0; i < 32; i++) {
			if ((mask & (1 << i)) != 0)
				cards.add(indexCard(i));
		}
		return cards;
	}
	
	/**
	 * Duplicate cards set the same bit, so only one of them comes back from maskToCards.
	 */
	public static int cardsToMask(Cards cards) {
		int mask = 0;
		for (Card card : cards) 
			mask |= 1<<cardIndex(card);
		return mask;
	}
	
	
	public static int suitIndex(Suit suit) {
		return suit.ordinal();
	}
	
	public static int faceIndex(Face face) {
		return face.ordinal() - Face.SEVEN.ordinal();
	}
	
	/**
	 * Eight slots per suit, with faces counted from SEVEN; indexCard and maskToCards undo this
	 * packing.
	 */
	public static int cardIndex(Card card) {
		return 8*suitIndex(card.getSuit()) + faceIndex(card.getFace());
	}
	
	public static int cardIndexSuit(int index) {
		return index / 8;
	}
	
	public static int cardIndexFace(int index) {
		return index % 8;
	}
	
	/**
	 * Takes a face index from 0 to 7, as returned by faceIndex or cardIndexFace, not a full card
	 * index.
	 */
	public static Face indexFace(int index) {
		return Face.values()[Face.SEVEN.ordinal() + index];
	}
	
	public boolean hasCardsOfSuit(int seat, Suit suit) {
		Cards cards = model.getPlayerCards(seat);
		return cards.hasCardsOfSuit(suit);
	}	
	
	public boolean hasCardsOfOtherSuit(int seat, Suit suit) {
		Cards cards = model.getPlayerCards(seat);
		return cards.hasCardsOfOtherSuit(suit);
	}
	
	/**
	 * True when the seat holds a trump above trashedFace; with a null trashedFace, any trump
	 * counts.
	 */
	public boolean hasBetterTrump(int seat, Face trashedFace) {
		Cards cards = model.getPlayerCards(seat);
		Suit trumpSuit = model.getTrump();
		for (Card card : cards) {
			if (card.getSuit() == trumpSuit && isBetterTrumpFace(card.getFace(), trashedFace))
				return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return "KlaverjasRules["+ "model="+ model+ "]"; 
	}
}
