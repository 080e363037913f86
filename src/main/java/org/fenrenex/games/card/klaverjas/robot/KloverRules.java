/*
 * Picks a card to lead by running rules over belief-weighted facts. The constructor creates a
 * "have" and a "play" fact for each card, and initializeFacts sets beliefs from KloverKnowledge:
 * cards held, cards per suit, the trump suit and whether the robot starts the trick. The rule_
 * methods derive facts such as holding the trump Jack or Nine and conclude play facts with a
 * belief. getCardToPlay returns the play fact with the highest belief.
 */
package org.fenrenex.games.card.klaverjas.robot;

import java.util.EnumMap;
import java.util.Map;

import org.fenrenex.ai.expert.Fact;
import org.fenrenex.ai.expert.InferenceEngine;
import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;

public class KloverRules extends InferenceEngine {

	private final Fact I_START_TRICK;

	private final Fact HAVE_JACK_TRUMP;

	private final Fact HAVE_NINE_TRUMP;

	private final Fact PLAY_NINE_TRUMP;

	private final Fact PLAY_JACK_TRUMP;

	/**
	 * For each suit, the fact that its lowest card should be led; rule_PlayLowestOfRegularSuit
	 * turns it into a play fact.
	 */
	private final Map<Suit, Fact> PLAY_LOWEST_OF_REGULAR_SUIT;

	private final Map<Suit, Fact> IS_TRUMP_SUIT;

	private final CardFact[] HAVE_CARDS;

	private final CardFact[] PLAY_CARDS;

	/**
	 * Copied from the knowledge in initializeFacts; the trump rules build their Jack and Nine
	 * cards from it.
	 */
	private Suit trump;

	private final KloverKnowledge knowledge;

	private final Map<Suit, CardsFact> SUIT_CARDS;

	public KloverRules(KloverKnowledge knowledge) {
		I_START_TRICK = new Fact("start trick");
		HAVE_JACK_TRUMP = new Fact("have Jack of trump");
		HAVE_NINE_TRUMP = new Fact("have Nine of trump");
		PLAY_JACK_TRUMP = new Fact("play Jack of trump");
		PLAY_NINE_TRUMP = new Fact("play Nine of trump");
		PLAY_LOWEST_OF_REGULAR_SUIT = new EnumMap<Suit, Fact>(Suit.class);
		IS_TRUMP_SUIT = new EnumMap<Suit, Fact>(Suit.class);
		HAVE_CARDS = new CardFact[32];
		PLAY_CARDS = new CardFact[32];

		SUIT_CARDS = new EnumMap<Suit, CardsFact>(Suit.class);
		this.knowledge = knowledge;
		// This loop must fill every slot, because initializeFacts sets a belief on each one; the
		// deck's order does not matter, since each slot comes from index(card).
		for (Card card : Cards.orderedSmallDeck()) {
			int index = index(card);
			HAVE_CARDS[index] = new CardFact("have", card);
			PLAY_CARDS[index] = new CardFact("play", card);
		}
		initializeFacts();
	}

	private void initializeFacts() {
		trump = knowledge.getTrump();

		for (CardFact haveCard : HAVE_CARDS) {
			haveCard.setBelieve(false);
		}
		for (CardFact playCard : PLAY_CARDS) {
			playCard.setBelieve(false);
		}
		// Held cards are grouped by suit ordinal, so each suit's CardsFact knows its count, which
		// rule_AceOrTenAsLeader tests.
		Cards[] suitCards = new Cards[] { new Cards(), new Cards(),
				new Cards(), new Cards() };
		for (Card card : knowledge.getMyCards()) {
			haveCard(card).setBelieve(true);
			suitCards[card.getSuit().ordinal()].add(card);
		}
		for (Suit suit : Suit.values()) {
			SUIT_CARDS.put(suit,
					(CardsFact) new CardsFact("suit cards " + suit,
							suitCards[suit.ordinal()]).setBelieve(1f));
			IS_TRUMP_SUIT.put(suit, new Fact("is trump suit " + suit)
					.setBelieve(knowledge.getTrump() == suit));
			PLAY_LOWEST_OF_REGULAR_SUIT.put(suit, new Fact("play lowest of "
					+ suit));
		}
		I_START_TRICK.setBelieve(knowledge.getCurrentPlayer() == knowledge
				.getTrickStarter());
	}

	/**
	 * Derives the have-Jack and have-Nine trump facts from the held-card facts, and turns the
	 * decisions to play the trump Nine or Jack into play facts for those cards.
	 */
	public void rule_TrumpCards() {
		if (fact(haveCard(new Card(Face.JACK, trump)))) {
			conclude(HAVE_JACK_TRUMP);
		}
		end();
		if (fact(haveCard(new Card(Face.NINE, trump)))) {
			conclude(HAVE_NINE_TRUMP);
		}
		end();
		if (fact(PLAY_NINE_TRUMP)) {
			conclude(playCard(new Card(Face.NINE, trump)));
		}
		end();
		if (fact(PLAY_JACK_TRUMP)) {
			conclude(playCard(new Card(Face.JACK, trump)));
		}
		end();
	}

	/**
	 * As leader holding the trump Jack, lead the Nine if it is also held, otherwise the Jack.
	 */
	public void rule_JackOrNineAsLeader() {
		if (fact(I_START_TRICK) && fact(HAVE_JACK_TRUMP)) {
			if (fact(HAVE_NINE_TRUMP)) {
				conclude(PLAY_NINE_TRUMP);
			} else {
				conclude(PLAY_JACK_TRUMP);
			}
		}
	}

	/**
	 * Each suit first gets a weak 0.1 belief in leading low. For a non-trump suit with its Ace,
	 * the Ten is led if held, otherwise the Ace. With a Ten but no Ace and more than one card,
	 * leading low rises to 0.8. With neither and a single card, that card gets 0.6.
	 */
	public void rule_AceOrTenAsLeader() {
		if (fact(I_START_TRICK)) {
			for (Suit suit : Suit.values()) {
				conclude(PLAY_LOWEST_OF_REGULAR_SUIT.get(suit), 0.1f);
				if (fact(not(IS_TRUMP_SUIT.get(suit)))) {
					if (fact(haveCard(Face.ACE, suit))) {
						if (fact(haveCard(Face.TEN, suit))) {
							conclude(playCard(Face.TEN, suit));
						} else {
							conclude(playCard(Face.ACE, suit));
						}
						end();
					} else {
						if (fact(haveCard(Face.TEN, suit))) {
							if (fact(greater(SUIT_CARDS.get(suit), 1))) {
								conclude(PLAY_LOWEST_OF_REGULAR_SUIT.get(suit),
										0.8f);
							}
							end();
						} else {
							CardsFact cards = SUIT_CARDS.get(suit);
							if (fact(equal(cards, 1))) {
								conclude(
										playCard(cards.getCards().getCard(0)),
										0.6f);
							}
							end();
						}
						end();
					}
					end();
				}
				end();
			}
		}
	}

	public void rule_PlayLowestOfRegularSuit() {
		for (Suit suit : Suit.values()) {
			if (fact(PLAY_LOWEST_OF_REGULAR_SUIT.get(suit))) {
				conclude(playCard(findLowestOfRegularSuit(suit)));
			}
		}
	}

	/**
	 * Returns null when no card of the suit is held; otherwise the candidate is replaced whenever
	 * isBetterRegularFace ranks the current candidate's face above the new card's.
	 */
	private Card findLowestOfRegularSuit(Suit suit) {
		Card lowest = null;
		for (Card card : knowledge.getMyCards()) {
			if (card.getSuit() == suit) {
				if (lowest == null
						|| KlaverjasRules.isBetterRegularFace(lowest.getFace(),
								card.getFace())) {
					lowest = card;
				}
			}
		}
		return lowest;
	}

	/**
	 * Suit ordinal times 8 plus the face's offset from SEVEN; for example, the Seven of the suit
	 * with ordinal 2 gives 16.
	 */
	private int index(Card card) {
		return card.getSuit().ordinal() * 8 + card.getFace().ordinal()
				- Face.SEVEN.ordinal();
	}

	private CardFact getCardFact(CardFact[] facts, Card card) {
		int index = card.getSuit().ordinal() * 8 + card.getFace().ordinal()
				- Face.SEVEN.ordinal();
		return facts[index];
	}

	private CardFact haveCard(Face face, Suit suit) {
		return haveCard(new Card(face, suit));
	}

	private CardFact haveCard(Card card) {
		return getCardFact(HAVE_CARDS, card);
	}

	private CardFact playCard(Face face, Suit suit) {
		return playCard(new Card(face, suit));
	}

	private CardFact playCard(Card card) {
		return getCardFact(PLAY_CARDS, card);
	}

	/**
	 * The strict comparison makes the lowest index win a tie, so if all beliefs are equal the
	 * first play fact is returned.
	 */
	public CardFact getCardToPlay() {
		CardFact best = null;
		for (CardFact fact : PLAY_CARDS) {
			if (best == null || fact.getBelieve() > best.getBelieve()) {
				best = fact;
			}
		}
		return best;
	}
}
