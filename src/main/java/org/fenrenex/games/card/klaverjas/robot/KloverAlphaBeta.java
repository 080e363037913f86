/*
 * Chooses the robot's card by a full minimax search over the remaining plays. run builds a
 * KlaverAIState from the shared KloverKnowledge and the cards array, then calls findBest. It adds
 * each root card's score into running totals, and getBestCard later picks the card with the
 * highest total. scores only holds valid values after findBest has run.
 */
package org.fenrenex.games.card.klaverjas.robot;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;

public class KloverAlphaBeta implements Runnable {

	private static final int MAX_PLIES = 16;
	private static final int MAX_CHILDREN = 4;	// At most 4 choices can be made.
	private static final int MAX_DEPTH = 4;

	/**
	 * Minimax value of each card playable at the root, indexed by its 6-bit card code; cards that
	 * are not playable keep Integer.MIN_VALUE.
	 */
	private final int[] scores = new int[32];

	private final KloverKnowledge know;
	private final int[] cards;

	/**
	 * Per-card tallies summed across runs: bestCount starts at -1, so it reaches 0 after the
	 * card's first score, and bestPoint holds the summed scores.
	 */
	private final int[] bestCount;
	private final int[] bestPoint;

	private int count;
	private int curSteps;

	/**
	 * One reusable state per search depth and per child slot, so a state is allocated only the
	 * first time its slot is reached; this holds while the search stays within 16 plies and 4
	 * valid cards per node.
	 */
	private final KlaverAIState[][] stateStack;
	private int bestCard;

	private static final boolean DEBUG = false;

	public KloverAlphaBeta(KloverKnowledge know) {
		this.know = know;

		cards = new int[4];
		bestCount = new int[32];
		bestPoint = new int[32];

		for (int i = 0; i < 32; i++)
			bestCount[i] = -1;

		stateStack = new KlaverAIState[MAX_PLIES][MAX_CHILDREN];
	}

	public int getScore(int index) {
		return scores[index];
	}

	public int getCount() {
		return count;
	}

	public int getSteps() {
		return curSteps;
	}

	public int[] getCards() {
		return cards;
	}

	public int findBest(KlaverAIState st) {
		int i;

		// Reset scores to min-int; if a scores has min-int, it is never examined.
		for (i = 0; i < 32; i++)
			scores[i] = Integer.MIN_VALUE;

		findMinMax(st, 0, true, Integer.MAX_VALUE);

		return bestCard;
	}

	private int findMinMax(KlaverAIState st, int depth, boolean maxPl,
			int lastValue) {
		int value, j, best;
		int c;
		KlaverAIState newState;
		int ch;

		// Counts every node visited across all searches; it is never reset.
		this.curSteps++;
		ch = st.getValidCards();
		// With no valid card the node is a leaf, and the state's own evaluation is its value.
		if (ch == 0) {
			return st.evaluate();
		}

		if (maxPl)
			best = Integer.MIN_VALUE;
		else
			best = Integer.MAX_VALUE;

		// The number of valid cards sits in the top byte, each card in 6 bits below it.
		int max_j = ch >> 24;
		int k = 0;
		int move = -1;
		for (j = 0; j < max_j; j++) {
			c = (ch >> (j * 6)) & 0x3f;
			newState = this.stateStack[depth][k];
			if (newState == null) {
				newState = new KlaverAIState(st.getVariant(), st.getTeam(),
						st.getTrump());
				this.stateStack[depth][k] = newState;
			}
			// Copying the parent into the slot before playing leaves the parent unchanged for its
			// next sibling.
			newState.set(st);

			newState.playCard(c);

			// The child's max or min role comes from newState.isMax() rather than from flipping
			// maxPl.
			value = findMinMax(newState, depth + 1, newState.isMax(), best);
			if (depth == 0)
				scores[c] = value;
			// The strict comparison keeps the first card found on a tie, in the order the cards
			// are packed.
			if (maxPl ? value > best : value < best) {
				move = c;
				best = value;
			}
			k++;
		}
		// Every call overwrites bestCard, but the root call writes last, after all its children
		// return, so findBest sees the root's choice.
		this.bestCard = move;
		return best;
	}

	private int getPoints(KlaverAIState st, int c) {
		Card card = KlaverjasRules.CARDS[c];
		int s = KlaverjasRules.cardIndexSuit(c);
		int points = s == st.getTrump() ? KlaverjasRules.getTrumpPoints(card
				.getFace()) : KlaverjasRules.getRegularPoints(card.getFace());
		System.err.println("points of " + card + ": " + points);
		return points;
	}

	@Override
	public void run() {
		++count;
		Suit trump = know.getTrump();
		int startPlayer = know.getCurrentPlayer();
		int trick = know.getTrick();
		int team = know.getMySeat() % 2;
		int points0 = know.getPoints(0) + know.getRoem(0);
		int points1 = know.getPoints(1) + know.getRoem(1);

		KlaverAIState state = new KlaverAIState(know.getVariant(), trump, cards,
				know.getTableCards(), startPlayer, trick, team, points0, points1);
		state.setTrickStarter(know.getTrickStarter());
		state.setTrickWinner(know.getTrickWinner());

		findBest(state);

		// Cards still at Integer.MIN_VALUE were not playable and add nothing to the totals.
		for (int i = 0; i < 32; i++) {
			int score = scores[i];
			if (score != Integer.MIN_VALUE) {
				int index = KlaverjasRules.cardIndex(KlaverjasRules.CARDS[i]);
				bestCount[index]++;
				bestPoint[index] += score;
			}
		}
	}

	public Card getBestCard() {
		int bestCard = -1;

		if (count == 0)
			return null;

		// The -1 start of bestCount skips cards never scored. Among the rest the highest summed
		// score wins, and a tie goes to isLessWorstCard, otherwise to the lower index.
		for (int i = 0; i < 32; i++) {
			// Calculate best scoring
			if (bestCount[i] >= 0) {
				if (bestCard == -1) {
					bestCard = i;
				} else if (bestPoint[i] > bestPoint[bestCard]
						|| bestPoint[i] == bestPoint[bestCard]
								&& isLessWorstCard(KlaverjasRules.CARDS[i], KlaverjasRules.CARDS[bestCard])) {
					bestCard = i;
				}
			}
		}

		return KlaverjasRules.indexCard(bestCard);
	}

	/**
	 * Returns false when the suits differ and c2 is not trump, so the card already chosen is kept.
	 */
	private boolean isLessWorstCard(Card c1, Card c2) {
		// Breaks a tie in score between card c1 and the best card so far, c2.

		Suit trump = know.getTrump();
		Suit suit1 = c1.getSuit();
		Suit suit2 = c2.getSuit();

		if (suit1 == suit2) {
			int p1 = KlaverjasRules.getCardPoints(c1, know.getTrump());
			int p2 = KlaverjasRules.getCardPoints(c2, know.getTrump());

			if (know.getTrickStarter() == know.getMySeat()) {

				// Rule: as the trick starter plays the most valuable card

				return p1 > p2;
			} else {
				// Other than trick starter, play the cheapest card

				return p1 < p2;
			}
		} else if (suit2 == trump && suit1 != trump) {
			// Rule: prefer a non-trump card over a trump card
			return true;
		} else {
			// Rule: do not know what to play
			return false;
		}
	}

	/**
	 * Bit i of mask selects card index i; for example, mask 5 sets bits 0 and 2 and gives the
	 * cards at indices 0 and 2.
	 */
	public static Cards maskToCards(int mask) {
		Cards result = new Cards();
		for (int i = 0; i < 32; i++) {
			if ((mask & (1 << i)) != 0) {
				result.add(KlaverjasRules.indexCard(i));
			}
		}
		return result;
	}
}
