package org.fenrenex.games.card.klaverjas.robot;

import java.util.Arrays;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;

/**
 * Mutable state of a klaverjas hand used by the minimax search of the robot.
 */
public class KlaverAIState {

	private static final boolean CAN_CACHE_ENABLED = false;

	private static final int CAN_CACHE_SIZE = 65536;

	private static final int PRIME1 = 13;

	private static final int PRIME2 = 17;

	private static final int PRIME3 = 31;

	private static final int PRIME4 = 41;

	private static final int PRIME5 = 51;

	private static final boolean KEEP_HISTORY = true;

	private static final boolean TRICK_CACHE_ENABLED = false;

	private static final int TRICK_CACHE_SIZE = 0;

	private static long[] canCache;

	private static KlaverjasVariant canCacheVariant;

	public static int trickCacheHits;

	public static int trickCacheMisses;

	// rank of each face (0 .. 7) in a trump suit
	private static final int[] FACE_INDEX_TRUMP = { 1, 2, 7, 5, 8, 3, 4, 6 };

	// rank of each face (0 .. 7) in a non-trump suit
	private static final int[] FACE_INDEX_REGULAR = { 1, 2, 3, 7, 4, 5, 6, 8 };

	// points for a face for a trump suit
	private static final int[] FACE_POINTS_TRUMP = { 0, 0, 14, 10, 20, 3, 4, 11 };

	// points for a face for a non-trump suit
	private static final int[] FACE_POINTS_REGULAR = { 0, 0, 0, 10, 2, 3, 4, 11 };

	// roem for four of a kind when playing with kraken
	private static final int[] FACE_ROEM_KRAKEN = { 0, 0, 0, 100, 200, 100, 100, 100 };

	/**
	 * Offsets from SEVEN, matching the face part (card % 8) of a card index, so trump * 8 |
	 * FACE_KING is the trump king.
	 */
	private static final int FACE_KING = Face.KING.ordinal() - Face.SEVEN.ordinal();
	private static final int FACE_QUEEN = Face.QUEEN.ordinal() - Face.SEVEN.ordinal();

	private static final int[] trickCache = new int[TRICK_CACHE_SIZE];

	public static int canCacheHits;

	public static int canCacheMisses;

	/**
	 * all cards played, indexed by trick * 4 + player
	 */
	private static final int[] history = new int[128];

	/** the team that we get the points for */
	private final int team;

	/** index of the trump suit */
	private final int trump;

	private final KlaverjasVariant variant;

	/** packed hand per player: card count in the bits from 24 up, 6 bits per card below */
	private final int[] cards;

	/** cumulative points */
	private int points0, points1;

	/** current trick */
	private int trick;

	/**
	 * tableCards keeps one 6-bit card index per seat, seat i at bits 6*i; trickWinner is the seat
	 * whose card currently wins the trick.
	 */
	private int trickStarter, trickWinner, currentPlayer, tableCards;

	public KlaverAIState(KlaverjasVariant variant, int team, int trump) {
		super();
		this.variant = variant;
		this.team = team;
		this.trump = trump;
		this.cards = new int[4];
	}

	/**
	 * Copies only the mutable fields; variant, team and trump are final and stay as they are, so
	 * the source must share them.
	 */
	public void set(KlaverAIState value) {
		for (int i = 0; i < 4; i++) {
			cards[i] = value.cards[i];
		}
		points0 = value.points0;
		points1 = value.points1;
		trick = value.trick;
		trickStarter = value.trickStarter;
		trickWinner = value.trickWinner;
		currentPlayer = value.currentPlayer;
		tableCards = value.tableCards;
	}

	/**
	 * cards holds one 32-bit mask per seat, bit i set for card index i; trickWinner and
	 * currentPlayer both start at trickStarter.
	 */
	public KlaverAIState(KlaverjasVariant variant, Suit trump, int[] cards, Cards table, int trickStarter, int trickNumber, int team,
			int points0, int points1) {
		super();
		this.variant = variant;
		this.team = team;
		this.trump = KlaverjasRules.suitIndex(trump);
		this.points0 = points0;
		this.points1 = points1;
		this.cards = new int[4];
		for (int i = 0; i < 4; i++) {
			this.cards[i] = cardMaskToPacked(cards[i]);
		}
		this.trickStarter = trickStarter;
		this.trickWinner = trickStarter;
		this.currentPlayer = trickStarter;
		tableCards = toCardQuartet(table);
		this.trick = trickNumber;
	}

	public KlaverjasVariant getVariant() {
		return variant;
	}

	public int getTeam() {
		return team;
	}

	public int getTrump() {
		return trump;
	}

	/**
	 * Seats with no card leave their slot at 0, which getCardFromQuartet reads back like any other
	 * card index.
	 */
	private int toCardQuartet(Cards table) {
		int cards = 0;
		for (int i = 0; i < 4; i++) {
			Card card = table.get(i);
			if (card != null) {
				int index = KlaverjasRules.cardIndex(card);
				cards |= index << 6 * i;
			}
		}
		return cards;
	}

	/**
	 * points0 == 0 is checked first, so a state where neither side has scored yet evaluates to
	 * -100.
	 */
	public int evaluate() {
		int points = this.points0;
		if (points == 0) {
			// maximizing player lost -> points automatically count for other side
			return -this.points1 - 100;
		}
		int points2 = this.points1;
		if (points2 == 0) {
			// maximizing player wins all points
			return points + 100;
		}
		return points - points2;
	}

	/**
	 * The card must be in the current player's hand; history and the table slot are written before
	 * the RuntimeException is thrown.
	 */
	public void playCard(int card) {
		final int cardsOffset;
		if (KEEP_HISTORY) {
			cardsOffset = this.trick * 4;
			history[cardsOffset + currentPlayer] = card;
		}
		tableCards = setCardInQuartet(this.tableCards, currentPlayer, card);

		// remove the card
		boolean found = false;
		int newCards = 0;
		int hand = cards[currentPlayer];
		int countX = hand >> 24;
		// Kept cards are shifted in from the low end, so their order reverses: hand [a, b, c]
		// minus b packs c into slot 0 and a into slot 1.
		for (int i = 0; i < countX; i++) {
			int card2 = (hand >> (6 * i)) & 0x3f;
			if (card2 == card) {
				found = true;
			} else {
				newCards <<= 6;
				newCards |= card2;
			}
		}
		if (!found)
			throw new RuntimeException("card to remove not found?");
		cards[currentPlayer] = (countX - 1) << 24 | newCards;

		// check trick winner
		if (currentPlayer == trickStarter) {
			trickWinner = currentPlayer;
		} else {
			if (isBetter(card, getCardFromQuartet(tableCards, trickWinner), trump)) {
				trickWinner = currentPlayer;
			}
		}

		currentPlayer++;
		currentPlayer %= 4;
		// next trick?
		if (currentPlayer == trickStarter) {
			// trick over
			currentPlayer = trickWinner;
			trickStarter = trickWinner;// for next trick

			// score the finished trick
			int card0 = getCardFromQuartet(tableCards, 0);
			int card1 = getCardFromQuartet(tableCards, 1);
			int card2 = getCardFromQuartet(tableCards, 2);
			int card3 = getCardFromQuartet(tableCards, 3);

			int points = getCardPoints(card0, trump) + getCardPoints(card1, trump) + getCardPoints(card2, trump)
					+ getCardPoints(card3, trump);
			points += getRoem(trump, variant.isKraken(), card0, card1, card2, card3);

			// last trick bonus
			if (trick == 7) {
				points += 10;
			}

			// Seats of one team share parity, so seat % 2 is the team.
			if (trickWinner % 2 == team) {
				points0 += points;
			} else {
				points1 += points;
			}
			this.trick++;
		}
	}

	/**
	 * Roem of one completed trick: stuk 20, four of a kind 100 (per face under kraken), four in
	 * sequence 50, otherwise three in sequence 20.
	 */
	static int getRoem(int trump, boolean kraken, int card0, int card1, int card2, int card3) {
		int roem = 0;

		// check for stuk
		{
			int king = trump * 8 | FACE_KING;
			int queen = trump * 8 | FACE_QUEEN;
			if ((card0 == king || card1 == king || card2 == king || card3 == king)
					&& (card0 == queen || card1 == queen || card2 == queen || card3 == queen)) {
				roem += 20;

			}
		}

		// sort the cards by index
		int[] cards = roemCards;
		// Sorts in the static roemCards array, so getRoem must not run on two threads at once.
		cards[0] = card0;
		cards[1] = card1;
		cards[2] = card2;
		cards[3] = card3;

		for (int i = 0; i < 4; i++) {
			for (int j = 3; j > i; j--) {
				int v0 = cards[j - 1];
				int v1 = cards[j];
				if (v1 < v0) {
					cards[j] = v0;
					cards[j - 1] = v1;
				}
			}
		}

		// check for 4 of a kind
		{
			// Uses the unsorted arguments; for four of a kind the order does not matter.
			int face = card0 % 8;
			if (face == card1 % 8 && face == card2 % 8 && face == card3 % 8) {
				if (kraken) {
					roem += FACE_ROEM_KRAKEN[face];
				} else {
					roem += 100;
				}
			}
		}

		// check for sequences
		int first = cards[0];
		int last = cards[3];
		// Same-suit neighbours have consecutive indices, e.g. 10, 11, 12, 13 gives 50 and 10, 11,
		// 12, 20 gives 20; first / 8 == last / 8 keeps a run within one suit.
		if (first + 3 == last && first / 8 == last / 8) {
			// complete sequence
			roem += 50;
		} else if ((first + 2 == cards[2] && first / 8 == cards[2] / 8) || (cards[1] + 2 == last && cards[1] / 8 == last / 8)) {
			// 3 of a sequence
			roem += 20;
		}

		return roem;
	}

	/**
	 * Returns the playable subset in the same packed format, keeping hand order, with the count at
	 * bit 24.
	 */
	public int getValidCards() {
		int hand = cards[currentPlayer];
		int countX = hand >> 24;
		int validCards = 0;
		int count = 0;
		for (int i = 0; i < countX; i++) {
			int card2 = (hand >> (6 * i)) & 0x3f;
			boolean canPlay = cachedCanPlayCard(currentPlayer, card2, cards[currentPlayer], trump, trickStarter, tableCards,
					variant);
			if (canPlay) {
				validCards |= card2 << (6 * count);
				count++;
			}
		}
		return (count << 24) | validCards;
	}

	private static boolean cachedCanPlayCard(int player, int card, int cards, int trump, int trickStarter, int tableCards,
			KlaverjasVariant variant) {
		return canPlayCard(player, card, cards, trump, trickStarter, tableCards, variant);
	}

	/**
	 * Order of rules: the leader may play anything; follow suit when possible; on a trump lead go
	 * over the best trump if possible; undertrumping is allowed only without a higher trump and,
	 * outside Rotterdams, without a non-trump card; discarding while holding trump is allowed only
	 * when partner wins.
	 */
	private static boolean canPlayCard(int player, int card, int cards, int trump, int trickStarter, int tableCards,
			KlaverjasVariant variant) {
		if (trickStarter == player) {
			// initiator? anything allowed
			return true;
		}

		int leadCard = getCardFromQuartet(tableCards, trickStarter);
		int leadSuit = leadCard / 8;

		// Only seats from the starter up to, but not including, this player are compared, so this
		// seat's slot, which may still hold a card from the previous trick, is ignored.
		int bestTrickPlayer = getTrickWinner(trump, trickStarter, player, tableCards);
		int bestTrickCard = getCardFromQuartet(tableCards, bestTrickPlayer);
		int bestTrickSuit = bestTrickCard / 8;
		int bestTrickFace = bestTrickCard % 8;

		// scan hand without removing
		int countX = cards >> 24;
		int bestHandTrumpFace = -1;
		boolean hasLead = false;
		boolean hasTrump = false;
		boolean hasNotTrump = false;
		for (int i = 0; i < countX; i++) {
			int card2 = (cards >> (6 * i)) & 0x3f;
			int suit = card2 / 8;
			int face = card2 % 8;

			if (suit == trump) {
				if (isBetterTrumpFace(face, bestHandTrumpFace)) {
					bestHandTrumpFace = face;
				}
				hasTrump = true;
			} else {
				hasNotTrump = true;
			}

			if (suit == leadSuit) {
				hasLead = true;
			}
		}

		int cardSuit = card / 8;
		int cardFace = card % 8;
		if (cardSuit == leadSuit) {
			// following suit; when trump was led, must go over the highest trump if possible
			if (cardSuit == trump) {
				// bestTrickCard % 8 equals bestTrickFace.
				if (!((isBetterTrumpFace(cardFace, bestTrickCard % 8)))) {
					if (isBetterTrumpFace(bestHandTrumpFace, bestTrickFace)) {
						// trump < current trick and we have a better option, dont play this one
						return false;
					}
				}
			}
		} else {
			if (hasLead) {
				// if you can follow suit, then do it!
				return false;
			}

			// check if we could trump
			if (cardSuit == trump) {
				if (bestTrickSuit == trump && !isBetterTrumpFace(cardFace, bestTrickFace)) {

					// we are undertrumping

					if (isBetterTrumpFace(bestHandTrumpFace, bestTrickFace)) {
						// we could overtrump, so must do it
						return false;
					}

					if (!variant.isRotterdams() && hasNotTrump) {
						// other color available, must play it
						return false;
					}

				}
			} else {
				// neither following suit nor trumping
				if (hasTrump) {
					// Rotterdams: holding a trump, a player who cannot follow must trump, even
					// over the partner.
					if (variant.isRotterdams()) {
						return false;
					}

					if (bestTrickSuit == trump) {
						if (isBetterTrumpFace(bestHandTrumpFace, bestTrickFace)) {

							// current trick a trump and we have a trump better than the current trump winner, only allowed
							// when the trick winner is partner
							return bestTrickPlayer % 2 == player % 2;
						}
					} else {
						// trickwinner not partner, must trump
						return bestTrickPlayer % 2 == player % 2;
					}
				}
			}
		}
		return true;
	}

	/**
	 * -1 means "no trump": any real face beats it, and it never beats anything, including another
	 * -1.
	 */
	public static boolean isBetterTrumpFace(int face1, int face2) {
		if (face2 == -1) {
			return face1 != -1;
		}
		if (face1 == -1) {
			return false;
		}
		return FACE_INDEX_TRUMP[face1] > FACE_INDEX_TRUMP[face2];
	}

	/**
	 * player is the seat about to play. startPlayer is reused as the winning seat so far;
	 * with no earlier card the starter is returned.
	 */
	private static int getTrickWinner(int trump, int startPlayer, int player, int tableCards) {
		// compare the cards played from the trick starter up to the given player
		int seat = (startPlayer + 1) % 4;
		int bestTrickCard = getCardFromQuartet(tableCards, startPlayer);
		for (;;) {
			if (seat == player)
				return startPlayer;
			int card = getCardFromQuartet(tableCards, seat);
			if (isBetter(card, bestTrickCard, trump)) {
				startPlayer = seat;
				bestTrickCard = card;
			}
			seat++;
			seat %= 4;
		}
	}

	/**
	 * True when card beats cardB: trumps compare by trump rank, a trump beats any non-trump, and a
	 * card of another non-trump suit never wins.
	 */
	private static boolean isBetter(int card, int cardB, int trump) {
		int suit = card / 8;
		int suit2 = cardB / 8;
		if (suit2 == trump) {
			if (suit == trump) {
				// both trump
				int face = card % 8;
				int face2 = cardB % 8;
				return (isBetterTrumpFace(face, face2));
			} else {
				return false;
			}
		}

		// card is a trump?
		if (suit == trump) {
			return true;
		}

		if (suit != suit2) {
			return false;
		}
		int face = card % 8;
		int face2 = cardB % 8;
		return isBetterRegularFace(face, face2);
	}

	private static final int[] roemCards = new int[4];

	/**
	 * True when the current player is on the maximizing team.
	 */
	public boolean isMax() {
		return this.currentPlayer % 2 == this.team;
	}

	public void setTrickStarter(int trickStarter) {
		this.trickStarter = trickStarter;
	}

	public void setTrickWinner(int trickWinner) {
		this.trickWinner = trickWinner;
	}

	private static boolean isBetterRegularFace(int face1, int face2) {
		if (face2 == -1) {
			return face1 != -1;
		}
		if (face1 == -1) {
			return false;
		}
		return FACE_INDEX_REGULAR[face1] > FACE_INDEX_REGULAR[face2];
	}

	private static int getCardPoints(int card, int trump) {
		int face = card % 8;
		int suit = card / 8;
		// test for trump
		if (suit == trump) {
			return FACE_POINTS_TRUMP[face];
		} else {
			return FACE_POINTS_REGULAR[face];
		}
	}

	private static int getCardFromQuartet(int cards, int index) {
		return (cards >> (6 * index)) & 0x3f;
	}

	public void setTableCard(int player, Card card) {
		this.tableCards = setCardInQuartet(tableCards, player, KlaverjasRules.cardIndex(card));
	}

	/**
	 * Clears the 6-bit slot before OR-ing; seat 2 uses bits 12..17 (mask 63 << 12). The card must
	 * fit in 6 bits.
	 */
	private static int setCardInQuartet(int cards, int index, int card) {
		int offset = 6 * index;
		int mask = 63 << offset;
		return (cards & ~mask) | (card << offset);
	}

	public static String packedCardsToString(int hand) {
		int countX = hand >> 24;
		StringBuilder b = new StringBuilder();
		boolean first = true;
		for (int i = 0; i < countX; i++) {
			int card2 = (hand >> (6 * i)) & 0x3f;
			if (first) {
				first = false;
			} else {
				b.append(' ');
			}
			b.append(KlaverjasRules.indexCard(card2).toString());
		}
		return b.toString();
	}

	public static String cardMaskToString(int mask) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 32; i++) {
			int card = 1 << i;
			if ((card & mask) != 0) {
				b.append(KlaverjasRules.indexCard(i).toString());
				b.append(' ');
			}
		}

		return b.toString();
	}

	static String cardQuartetToString(int cards) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			b.append(KlaverjasRules.indexCard(getCardFromQuartet(cards, i)));
			if (i != 3) {
				b.append(' ');
			}
		}
		return b.toString();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append("trick: " + trick);
		{
			b.append("history:\n");
			// Prints all 8 tricks from the shared history, including trick slots not played yet.
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 4; j++) {
					b.append(KlaverjasRules.indexCard(history[i * 4 + j]).toString());
					b.append(' ');
				}
				b.append('\n');
			}
		}

		b.append("cards: ")//
				.append(packedCardsToString(cards[0]))//
				.append(" - ")//
				.append(packedCardsToString(cards[1]))//
				.append(" - ")//
				.append(packedCardsToString(cards[2]))//
				.append(" - ")//
				.append(packedCardsToString(cards[3]));
		return b.toString();
	}

	/**
	 * Uses only cards and tableCards, the same fields equals compares, so equal states hash alike;
	 * points, trick and seats are ignored by both.
	 */
	@Override
	public int hashCode() {
		int result = PRIME1 + PRIME2 * cards[0];
		result += PRIME3 * cards[1];
		result += PRIME4 * cards[2];
		result += PRIME5 * cards[3];
		result *= PRIME1;
		result += PRIME5 * tableCards;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		KlaverAIState other = (KlaverAIState) obj;
		if (!Arrays.equals(cards, other.cards))
			return false;

		if (tableCards != other.tableCards)
			return false;
		return true;
	}

	/**
	 * Scans from bit 31 down, so the highest index lands in slot 0: bits 3 and 10 give (2 << 24) |
	 * (3 << 6) | 10.
	 */
	public static int cardMaskToPacked(int mask) {
		int cards = 0;
		int countX = 0;
		for (int i = 31; i >= 0; i--) {
			int card = 1 << i;
			if ((card & mask) != 0) {
				cards |= i << (6 * countX);
				countX++;
			}
		}
		return countX << 24 | cards;
	}

}
