package org.fenrenex.games.card.klaverjas.robot;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.RoemCalculator;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;

/**
 * Rule-of-thumb robot. Each move is chosen from knowledge rebuilt from the model.
 */
public class Klara implements Robot {

	private static final boolean DEBUG = false;

	private final KlaverjasModel theModel;

	private final KloverKnowledge know;

	private final RoemCalculator roemCalculator;

	private final KloverTrumpMaker trumpMaker;

	public Klara(KlaverjasModel theModel, int mySeat) {
		super();
		this.theModel = theModel;
		this.know = new KloverKnowledge(mySeat);

		// The Kraken variant changes how roem is counted.
		boolean kraken = ((KlaverjasOptions) theModel.getGameOptions())
				.getVariant() == KlaverjasVariant.KRAKEN;
		this.roemCalculator = new RoemCalculator(kraken);

		this.trumpMaker = new KloverTrumpMaker(know);
	}

	@Override
	public Move getMove() {
		// Knowledge is refreshed on every call, so each decision sees the current state.
		know.initFromModel(theModel, true);

		KlaverjasState state = theModel.getPublicModel().getState();
		switch (state) {
		case ACCEPT_TRUMP:
			return new AcceptTrump(trumpMaker.acceptTrump(),
					theModel.getAcceptableTrump());
		case SELECT_TRUMP:
			return new SelectTrump(trumpMaker.selectTrump());
		case ACCEPT_DOUBLE:
			return new AcceptDouble(trumpMaker.kraak());
		case ACCEPT_HAND_MELD:
			// Always accepts the hand meld the model computed for our seat. The stuk flag comes
			// from our cards and the trump.
			int meld = theModel.getMeld(know.getMySeat());
			boolean meldStuk = roemCalculator.containsStuk(know.getMyCards(),
					know.getTrump());
			return new AcceptHandMeld(meld, true, meldStuk);
		case PLAY:
			Card card = playCard();
			// The move carries the card's position in the model's hand, so the card must be held
			// there.
			int index = theModel.getPlayerCards(know.getMySeat()).indexOf(card);
			return new PlayCard(index, card, meldStuk());
		default:
			throw new RuntimeException(state.toString());
		}
	}

	/**
	 * Determines if our robot has the Card consisting of <code>Face</code>
	 * <code>face</code> and <code>Suit</code> <code>suit</code>
	 * 
	 * @param face
	 * @param suit
	 */
	private boolean hasCard(Face face, Suit suit) {
		// Relies on Card equality by face and suit.
		return know.getMyCards().contains(new Card(face, suit));
	}

	/**
	 * Assuming the bot is in possession of cards as represented by
	 * kdCards, determine which of those cards can be legally played.
	 * 
	 * @return a <code>List<Card></code>
	 */
	private List<Card> calcLegal() {
		List<Card> kdCards = know.getMyCards();
		List<Card> legalCards = new ArrayList<Card>();
		for (Card card : kdCards) {
			if (know.canPlayCard(card))
				legalCards.add(card);
		}
		return legalCards;
	}

	/**
	 * Determine the card to be played on the TableGui.
	 * 
	 * Major steps involved: 1. determine which cards we have 2. determine which
	 * cards can be legally played 3. calculate degree of freedom 4. determine
	 * whether we are the trick leader 5. distinguish between: after opponent
	 * played winning card after our own winning card after others winning card
	 */
	private Card playCard() {
		// Must only be called on our turn.
		if (know.getCurrentPlayer() != know.getMySeat())
			throw new RuntimeException("currentPlayer != mySeat");
		return playCard(calcLegal());
	}

	/**
	 * Chooses a card from the given legal cards.
	 */
	public Card playCard(List<Card> legalCards) {
		// If we have only one card then we're done.
		if (legalCards.size() == 1)
			return legalCards.get(0);

		int mySeat = know.getMySeat();
		int trickStartingPlayer = know.getTrickStarter();

		if (mySeat == trickStartingPlayer) {
			// we are the leader
			return playCardAsLeader(legalCards);
		} else {
			// The suit that was led comes from the starter's card.
			Suit trickSuit = know.getTableCard(trickStartingPlayer).getSuit();
			int trickWinner = know.getTrickWinner();
			Card winningTableCard = know.getTableCard(trickWinner);
			Suit winningSuit = winningTableCard.getSuit();
			Face winningFace = winningTableCard.getFace();
			Suit trump = know.getTrump();
			// Same seat parity means the partner holds the trick. When the partner's card is top
			// (trump jack or nine, or a plain ace or ten), add points.
			if (mySeat % 2 == trickWinner % 2) {
				if (winningSuit == trump) {
					if (winningFace == Face.JACK || winningFace == Face.NINE) {
						return playRoemOrHighestNtOrLowest(legalCards);
					}
				} else {
					if (winningFace == Face.ACE || winningFace == Face.TEN) {
						return playRoemOrHighestNtOrLowest(legalCards);
					}
				}
				// We are the last to play in this trick.
				if ((mySeat + 1) % 4 == trickStartingPlayer) {
					return playRoemOrHighestNtOrLowest(legalCards);
				}
			}
			// Relies on every legal card being of the led suit whenever one is.
			if (legalCards.get(0).getSuit() == trickSuit) {
				return playCardFollowSuit(legalCards);
			} else {
				// When we cannot follow suit, shed the lowest-roem card if the trick is already
				// trumped, we have no trump, or the partner leads. Otherwise add value.
				if ((winningSuit == trump)
						|| (countCardsOfSuit(legalCards, trump) == 0)
						|| (mySeat % 2 == trickWinner % 2)) {
					return lowestCard(getLowRoemCards(legalCards));
				} else {
					return playRoemOrHighestNtOrLowest(legalCards);
				}
			}
		}
	}

	/**
	 * Prefers a card that adds roem, then the highest non-trump, then the lowest card.
	 */
	private Card playRoemOrHighestNtOrLowest(List<Card> legalCards) {
		Card roemCard = playCardRoem(legalCards);
		if (roemCard != null) {
			return roemCard;
		}
		Suit trump = know.getTrump();

		List<Card> legalNonTrump = new ArrayList<Card>();
		for (Card card : legalCards) {
			if (card.getSuit() != trump) {
				legalNonTrump.add(card);
			}
		}
		if (!legalNonTrump.isEmpty()) {
			// don't throw away aces
			Card highest = highestCard(legalNonTrump);
			// An ace is kept unless it is the only non-trump left.
			while (highest.getFace() == Face.ACE && legalNonTrump.size() > 1) {
				legalNonTrump.remove(highest);
				highest = highestCard(legalNonTrump);
			}
			return highest;
		} else {
			return lowestCard(legalCards);
		}
	}

	/**
	 * Sub method for playCard(). We are the trick leader, and we need to
	 * choose. We do something like this:
	 * 
	 * 1. play trump (nine or jack) 2. play the ten or ace of a suit in which
	 * we hold the ace 3. whatever.
	 * 
	 * TODO how about playing a pair - ten - of the same suit
	 * 
	 * @param legalCards
	 * @return a <code>Card</code>
	 */
	public Card playCardAsLeader(List<Card> legalCards) {
		Suit trump = know.getTrump();

		// if we hold the trump jack then play trump
		if (hasCard(Face.JACK, trump)) {
			// Holding both jack and nine, the nine is led and the jack kept.
			if (hasCard(Face.NINE, trump)) {
				return new Card(Face.NINE, trump);
			} else {
				return new Card(Face.JACK, trump);
			}
		}

		// check aces
		for (Suit suit : Suit.values()) {
			if (suit != trump) {
				if (hasCard(Face.ACE, suit)) {
					// With ace and ten of a suit, the ten goes first while the ace still guards
					// it.
					if (hasCard(Face.TEN, suit)) {
						return new Card(Face.TEN, suit);
					} else {
						return new Card(Face.ACE, suit);
					}
				}
			}
		}

		// try to benefit from a ten with no ace
		for (Suit suit : Suit.values()) {
			// Suits holding an ace have already returned. A ten with a companion card is kept, and
			// the lowest of that suit is led.
			if (suit != trump && hasCard(Face.TEN, suit)
					&& countCardsOfSuit(legalCards, suit) > 1) {
				return getLowestCardOfSuit(legalCards, suit);
			}
		}

		// play a card from a suit that has only one card in it, it should not
		// be a ten.
		for (Suit suit : Suit.values()) {
			// Leads a plain singleton to void the suit, unless it is the ten.
			if (suit != trump && countCardsOfSuit(legalCards, suit) == 1) {
				Card lowestCardOfSuit = getLowestCardOfSuit(legalCards, suit);
				if (lowestCardOfSuit.getFace() != Face.TEN) {
					return lowestCardOfSuit;
				}
			}
		}

		return lowestCard(legalCards);
	}

	/**
	 * Sub method for playCard().
	 * 
	 * 1. if trick winner is other than our partner, then try to win that trick.
	 * 
	 * @param legalCards
	 * @return a <code>Card</code>
	 */
	public Card playCardFollowSuit(List<Card> legalCards) {
		int trickStartingPlayer = know.getTrickStarter();
		Suit trickSuit = know.getTrickStartingCard().getSuit();
		Card trickWinningCard = know.getTrickWinningCard();
		Suit winningSuit = trickWinningCard.getSuit();
		Suit trump = know.getTrump();

		if (trickSuit == trump) {
			int lastPlayer = (trickStartingPlayer + 3) % 4;
			if (lastPlayer == know.getMySeat()) {
				return lowestCard(legalCards);
			} else if (hasCard(Face.JACK, trump)) {
				return new Card(Face.JACK, trump);
			}
		}

		// Only the fourth player looks for roem, since no later card can change the trick.
		int lastPlayer = (trickStartingPlayer + 3) % 4;
		if (lastPlayer == know.getMySeat()) {
			if (know.getTrickWinner() % 2 == know.getMySeat() % 2) {
				Card r = playCardRoem(legalCards);
				if (r != null)
					return r;
			}
			// When opponents hold the trick, only cards that beat it are tried for roem.
			List<Card> highCards = calcHigherCards(legalCards, trickWinningCard);
			if (highCards.size() > 0) {
				Card r = playCardRoem(highCards);
				if (r != null)
					return r;
			}
		}

		// Reached only while following suit. Plays cheap if the trick is trumped or we lack the
		// ace of the led suit; otherwise plays the ten if held, else the ace.
		if (winningSuit == trump || (!hasCard(Face.ACE, trickSuit))) {
			return lowestCard(getLowRoemCards(legalCards));
		} else {
			if (hasCard(Face.TEN, trickSuit)) {
				return new Card(Face.TEN, trickSuit);
			} else {
				return new Card(Face.ACE, trickSuit);
			}
		}

	}

	/**
	 * Determine what card to play, in order to max the roem scored for this
	 * trick. Used by playCardFollowSuit().
	 * 
	 * Of course the term roem in this method includes "stuk".
	 * 
	 * @param legalCards
	 * @return A <code>Card</code> for a card that max the roem on the trick
	 *         (approximately), or null if no roem can be added to the trick.
	 */
	public Card playCardRoem(List<Card> legalCards) {
		int start = know.getTrickStarter();
		Suit trump = know.getTrump();
		List<Card> trickCards = new ArrayList<Card>();
		// Collects the cards already played before us, in seat order.
		while (start != know.getMySeat()) {
			trickCards.add(know.getTableCard(start));
			start = (start + 1) % 4;
		}
		int score = roemCalculator.calculateRoem(trickCards);
		if (roemCalculator.containsStuk(trickCards, trump)) {
			// Stuk is worth 20.
			score += 20;
		}
		List<Card> candidates = new ArrayList<Card>();
		int scoreMax = 0;
		for (Card card : legalCards) {
			trickCards.add(card);
			int newScore = roemCalculator.calculateRoem(trickCards);
			if (roemCalculator.containsStuk(trickCards, trump)) {
				newScore += 20;
			}
			trickCards.remove(card);
			// Only cards that raise the roem above the current count qualify. Ties go to the
			// lowest card, and null means none qualified.
			if (newScore > score) {
				if (newScore > scoreMax) {
					candidates.clear();
					candidates.add(card);
					scoreMax = newScore;
				} else if (newScore == scoreMax) {
					candidates.add(card);
				}
			}
		}
		if (candidates.isEmpty()) {
			return null;
		} else {
			return lowestCard(candidates);
		}
	}

	/**
	 * Which cards to play to score the fewest amount of roem?
	 * 
	 * Note: This is almost a copy of playCardRoem(), possibly you can refactor
	 * it.
	 * 
	 * @param legalCards
	 */
	private List<Card> getLowRoemCards(List<Card> legalCards) {
		int start = know.getTrickStarter();
		Suit trump = know.getTrump();

		List<Card> trickCards = new ArrayList<Card>();

		while (start != know.getMySeat()) {
			trickCards.add(know.getTableCard(start));
			start = (start + 1) % 4;
		}

		List<Card> candidates = new ArrayList<Card>();
		// The first card always sets the minimum, so the result is empty only for empty input.
		int scoreMin = Integer.MAX_VALUE;
		for (Card card : legalCards) {
			trickCards.add(card);
			int newScore = roemCalculator.calculateRoem(trickCards);
			if (roemCalculator.containsStuk(trickCards, trump)) {
				newScore += 20;
			}
			trickCards.remove(card);
			if (newScore < scoreMin) {
				candidates.clear();
				candidates.add(card);
				scoreMin = newScore;
			} else if (newScore == scoreMin) {
				candidates.add(card);
			}
		}
		return candidates;
	}

	/**
	 * From a <code>List<Card></code>, select the <code>Card</code> with the
	 * lowest score.
	 * 
	 * @param cards
	 * @return a <code>Card</code>
	 */
	private Card lowestCard(List<Card> cards) {
		return lowestCard(cards, know.getTrump());
	}

	/**
	 * Any non-trump ranks below any trump. Within each class, faces decide. Throws on an empty
	 * list.
	 */
	private static Card lowestCard(List<Card> cards, Suit trump) {
		Card lowestCard = cards.get(0);
		Suit suit1 = lowestCard.getSuit();
		Face face1 = lowestCard.getFace();
		int n = cards.size();

		for (int i = 1; i < n; i++) {
			Card currentCard = cards.get(i);
			Suit suit2 = currentCard.getSuit();
			Face face2 = currentCard.getFace();
			// Face order alone compares different non-trump suits.
			if (suit1 == trump ? (suit2 != trump || KlaverjasRules
					.isBetterTrumpFace(face1, face2)) : (suit2 != trump && KlaverjasRules
					.isBetterRegularFace(face1, face2))) {
				lowestCard = currentCard;
				suit1 = suit2;
				face1 = face2;
			}
		}
		return lowestCard;
	}

	/**
	 * Expects a non-empty list.
	 */
	private Card highestCard(List<Card> cards) {
		Card highestCard = cards.get(0);
		Suit trump = know.getTrump();
		int n = cards.size();
		for (int i = 1; i < n; i++) {
			Card currentCard = cards.get(i);
			if (currentCard.getSuit() == highestCard.getSuit()
					&& currentCard.getSuit() == trump
					&& highestCard.getSuit() == trump ? KlaverjasRules
					.isBetterTrumpFace(currentCard.getFace(),
							highestCard.getFace()) : KlaverjasRules
					.isBetterRegularFace(currentCard.getFace(),
							highestCard.getFace())) {
				highestCard = currentCard;
			}
		}
		return highestCard;
	}

	private int countCardsOfSuit(List<Card> cards, Suit suit) {
		int n = 0;
		for (Card card : cards) {
			if (card.getSuit() == suit)
				n++;
		}
		return n;
	}

	private Card getLowestCardOfSuit(List<Card> cards, Suit suit) {
		// Only the plain face order is applied, so trump is rejected. Returns null when no card of
		// the suit is present.
		if (suit == know.getTrump())
			throw new RuntimeException();
		Card lowestCard = null;
		for (Card card : cards) {
			if (card.getSuit() == suit) {
				if ((lowestCard == null)
						|| KlaverjasRules.isBetterRegularFace(
								lowestCard.getFace(), card.getFace()))
					lowestCard = card;
			}
		}
		return lowestCard;
	}

	/**
	 * Selects the cards that would beat the winning card.
	 * 
	 * @param legalCards
	 * @param winningCard
	 */
	private List<Card> calcHigherCards(List<Card> legalCards, Card winningCard) {
		List<Card> higherCards = new ArrayList<Card>();
		Suit trump = know.getTrump();
		Suit winning = winningCard.getSuit();
		Face winningFace = winningCard.getFace();

		for (Card card : legalCards) {
			Suit suit = card.getSuit();
			Face face = card.getFace();
			// Any trump beats a plain winner. A plain card only beats a plain winner, by face.
			if (suit == trump) {
				if (winning != trump
						|| KlaverjasRules.isBetterTrumpFace(face, winningFace)) {
					higherCards.add(card);
				}
			} else if (winning != trump
					&& KlaverjasRules.isBetterRegularFace(face, winningFace)) {
				higherCards.add(card);
			}
		}
		return higherCards;
	}

	private boolean meldStuk() {
		// ToDo: add logic
		return false;
	}

	@Override
	public void dispose() {
		// No logic
	}

}
