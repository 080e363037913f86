package org.fenrenex.games.card.klaverjas.robot;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.RoemCalculator;
import org.fenrenex.games.card.klaverjas.TrumpLevel;

/**
 * Determine if hand is suitable to take trump, which trump to select and whether to kraak,
 * based on a valuation of every suit of the hand.
 */
public class KloverTrumpMaker {

    /**
     * Extra value for king and queen together, only in a kraken variant.
     */
    private static final int KINGQUEENVALUE = 10;

    /**
     * Added for a King in the suit. In a kraken variant, KINGQUEENVALUE comes on top when the
     * Queen is also held.
     */
    private static final int KINGVALUE = 3;

    /**
     * Ten with renoncen and single card
     */
    private static final int SINGLETEN_VALUE = -5;

    /**
     * Ten in another suit that holds at least one more card.
     */
    private static final int COVEREDTEN_VALUE = 5;

    /**
     * Number of cards in a suit and their relative value
     */
    private static final int[] CARD_COUNT_VALUES = new int[] { 0, // 0 cards
            2, // 1 card
            10, // 2 cards
            20, // 3 cards
            50, // 4 cards
            80, // 5 cards
            150, // 6 cards
            300, // 7 cards
            1000 }; // 8 cards

    /**
     * Holding nel in 3-card suit
     */
    private static final int NELIN3VALUE = 8;

    /**
     * Holding jack in trump
     */
    private static final int JACKVALUE = 20;

    /**
     * Holding jack and nel (ongevraagd)
     */
    private static final int JACKANDNELVALUE = 35;

    /**
     * Holding ten in dual card suit
     */
    private static final int TENIN2VALUE = -5;

    /**
     * Only holding ten in the suit
     */
    private static final int KALETENVALUE = -10;

    /**
     * Only holding single trump, the nel
     */
    private static final int KALENELVALUE = -20;

    /**
     * Minimum suit value to accept a proposed trump.
     */
    private static final int NONUTRECHTSACCEPT = 52;

    /**
     * Ace in another suit. The Jack-with-Ace bonus in the suit itself uses ACEVALUE - 2 = 5.
     */
    private static final int ACEVALUE = 7;

    /**
     * Ace and Ten of the same other suit together give 10.
     */
    private static final int ACEANDTENVALUE = ACEVALUE + 3;

    /**
     * Every off-suit gives you addition chances for trump.
     */
    private static final int RENONCE_VALUE = 4;

    /**
     * Holding queen
     */
    private static final int QUEENVALUE = -3;

    private static final boolean DEBUG = false;

    private final KloverKnowledge know;

    public KloverTrumpMaker(KloverKnowledge know) {
        this.know = know;
    }

    /**
     * Accept when the proposed trump scores at least 52. The bar is 63 with a single trump, or 58
     * with two trumps lacking the Jack.
     */
    public boolean acceptTrump() {
        KlaverjasVariant v = know.getVariant();
        Cards cards = know.getMyCards();
        int[] suitvals = calcSuitValuation(v, cards);

        Suit trump = know.getAcceptableTrump();
        int minVal = NONUTRECHTSACCEPT;

        // Increase minimum value for a singleton trump, or two trumps without the Jack
        Cards trumps = cards.getCardsOfSuit(trump);
        if (trumps.size() == 1)
            minVal += 11;
        else if (trumps.size() == 2 && !hasCard(cards, trump, Face.JACK))
            minVal += 6;

        // Decision: do we accept trump?
        if (suitvals[trump.ordinal()] >= minVal) {
            return true;
        }

        return false;
    }

    /**
     * Disallowed suits drop to Integer.MIN_VALUE. Ties keep the lower ordinal, and suits[0] comes
     * back even when no suit is allowed.
     */
    public Suit selectTrump() {
        KlaverjasVariant v = know.getVariant();
        Cards cards = know.getMyCards();
        int[] suitvals = calcSuitValuation(v, cards);
        Suit[] suits = Suit.values();

        for (Suit suit : suits) {
            if (!know.canSelectTrump(suit))
                suitvals[suit.ordinal()] = Integer.MIN_VALUE;
        }

        int maxValue = suitvals[0];
        Suit selectedTrump = suits[0];

        for (int i = 1; i < 4; i++) {
            int v1 = suitvals[i];
            if (v1 > maxValue) {
                maxValue = v1;
                selectedTrump = suits[i];
            }
        }

        return selectedTrump;
    }

    public boolean kraak() {
        return kraak(know.getTrickStarter(), know.getMySeat(), know.getVariant(), know.getTrumpLevel(),
            know.getTrump(), know.getMyCards());
    }

    public static boolean kraak(int trickStarter, int mySeat, KlaverjasVariant v, TrumpLevel trumpLevel,
        Suit trump, Cards cards) {
        // The whole hand is valued, but only the trump suit's entry is used.
        int[] valuta = calcSuitValuation(v, cards);
        boolean kraakhit = false;

        RoemCalculator calc = new RoemCalculator(v.isKraken());
        int roem = calc.calculateRoem(cards);

        int vt = valuta[trump.ordinal()];

        // Seats of equal parity are partners, such as 0 and 2. The bonus applies only when the
        // partner, not this player, started.
        if (trickStarter != mySeat && trickStarter % 2 == mySeat % 2)
            vt += 20; // Partner starts trick, so value kraak more.

        // Each TrumpLevel has its own thresholds, and any other level returns false. For example,
        // vt 40 plus the partner bonus is 60. That clears NORMAL (55) and KRAAK (over 57) but not
        // REKRAAK (over 60).
        if (trumpLevel == TrumpLevel.NORMAL) {
            if (vt >= 55) {
                kraakhit = true;
            } else if (roem >= 20 && vt >= 45) {
                kraakhit = true;
            } else if (roem >= 40 && vt >= 40) {
                kraakhit = true;
            } else if (roem >= 100 && vt > 20) {
                kraakhit = true;
            } else if (roem > 100) {
                kraakhit = true;
            }

            if (kraakhit) {
                return true;
            }
        }

        if (trumpLevel == TrumpLevel.KRAAK) {
            if (vt > 57) {
                kraakhit = true;
            } else if (roem >= 20 && vt > 45) {
                kraakhit = true;
            } else if (roem >= 40 && vt > 42) {
                kraakhit = true;
            } else if (roem >= 50 && vt > 35) {
                kraakhit = true;
            } else if (roem >= 100 && vt > 5) {
                kraakhit = true;
            } else if (roem >= 150) {
                kraakhit = true;
            }

            if (kraakhit) {
                return true;
            }
        }

        if (trumpLevel == TrumpLevel.REKRAAK) {
            if (vt > 60) {
                kraakhit = true;
            } else if (roem > 80 && vt > 50) {
                kraakhit = true;
            } else if (roem >= 120 && vt > 5) {
                kraakhit = true;
            } else if (roem >= 200) {
                kraakhit = true;
            }

            if (kraakhit) {
                return true;
            }
        }

        return false;
    }

    /**
     * Scores all four suits of the hand. Take hearts J,9,A; spades A,10; clubs 7,8; diamonds K.
     * Hearts gets 20 for three cards, 35 for Jack and Nine, 5 for Jack with Ace, and 8 for Nine in
     * three. Spades adds 10 for Ace with Ten and 5 for a covered Ten, so hearts totals 83.
     */
    private static int[] calcSuitValuation(KlaverjasVariant v, Cards cards) {
        int[] suitvals = new int[] { 0, 0, 0, 0 };
        int[] suitcount = new int[] { 0, 0, 0, 0 };
        for (Card card : cards) {
            ++suitcount[card.getSuit().ordinal()];
        }

        for (int i = 0; i < 4; i++) {
            Suit s = Suit.values()[i];
            int kcount = suitcount[i];

            // CARD_COUNT_VALUES covers 0..8 cards, so a count above 8 would index past it.
            int score = CARD_COUNT_VALUES[kcount];

            // Determine score bonus due to card presence
            if (hasCard(cards, s, Face.JACK)) {
                if (hasCard(cards, s, Face.NINE)) {
                    score += JACKANDNELVALUE;
                } else {
                    score += JACKVALUE;
                }
                if (kcount >= 3 && hasCard(cards, s, Face.ACE)) {
                    // With Jack and Ace, the 9 is likely to come in earlier.
                    score += ACEVALUE - 2;
                }
            }

            // A single nine or ten in the suit is weak.
            // Also nel in 3-card suit is a good sign.

            if (kcount == 1) {
                if (hasCard(cards, s, Face.NINE)) {
                    score += KALENELVALUE;
                } else if (hasCard(cards, s, Face.TEN)) {
                    score += KALETENVALUE;
                }
            } else if (kcount > 2) {
                if (hasCard(cards, s, Face.NINE)) {
                    score += NELIN3VALUE;
                }
            }

            // A queen lowers the value of the suit.
            if (hasCard(cards, s, Face.QUEEN)) {
                score += QUEENVALUE;
            }

            // If you have a king and a queen, you might hope to take everything
            // included roem.
            if (hasCard(cards, s, Face.KING)) {
                score += KINGVALUE;
                // Add roem in a kraken variant
                if (hasCard(cards, s, Face.QUEEN) && v.isKraken())
                    score += KINGQUEENVALUE;
            }

            // If you hold a ten and more than 1 card, there
            // is a chance to get into trouble.
            if (hasCard(cards, s, Face.TEN)) {
                // An own Ten with any other card of the suit costs 5. A lone Ten is charged by
                // KALETENVALUE instead.
                if (kcount > 1) {
                    score += TENIN2VALUE;
                }
            }

            // Renoncen - for every suit that is not in our hand, we can try to
            // play low cards to enable trumping by our partner.

            for (int j = 0; j < 4; j++) {
                // Only the other suits' Aces and Tens count here. A suit's own Ace adds value only
                // through the Jack-with-Ace bonus.
                if (i != j) {
                    Suit rej = Suit.values()[j];

                    // If we hold Ace, it will spare an opponents ace and ten.
                    if (hasCard(cards, rej, Face.ACE)) {
                        if (hasCard(cards, rej, Face.TEN)) {
                            score += ACEANDTENVALUE;
                        } else {
                            score += ACEVALUE;
                        }
                    }

                    // With at least three cards, every missing suit can be trumped.
                    if (kcount >= 3 && suitcount[j] == 0) {
                        score += RENONCE_VALUE;
                    }

                    // A Ten alone in another suit costs 5; with company it adds 5.
                    if (hasCard(cards, rej, Face.TEN)) {
                        if (suitcount[j] == 1) {
                            score += SINGLETEN_VALUE;
                        } else {
                            score += COVEREDTEN_VALUE;
                        }
                    }
                }
            }
            suitvals[i] = score;
        }

        return suitvals;
    }

    private static boolean hasCard(Cards cards, Suit s, Face f) {
        for (Card ca : cards) {
            if (ca.getSuit() == s && ca.getFace() == f)
                return true;
        }
        return false;
    }

}
