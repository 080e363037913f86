/*
 * Chooses every move for a computer Klaverjas player: accepting or selecting trump, the double
 * decision, accepting a hand meld, and playing a card. Each decision starts from a fresh
 * KloverKnowledge snapshot of the model for this seat, and bidding decisions go to a
 * KloverTrumpMaker built on that snapshot. For card play, when few enough tricks remain and the
 * possible card distributions stay under a limit, a KloverAlphaBeta search runs over every
 * distribution. Otherwise heuristics pick the card depending on whether the robot leads, plays
 * last, or plays second or third. All heuristics share the knowledge object and the model, rank
 * cards with KlaverjasRules face orders, and measure meld points (roem) with a RoemCalculator.
 */
package org.fenrenex.games.card.klaverjas.robot;

import java.util.EnumSet;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.lifecycle.LifecycleAdapter;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasOptions;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.KlaverjasVariant;
import org.fenrenex.games.card.klaverjas.RoemCalculator;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.fenrenex.logging.G4ALogger;
import org.fenrenex.logging.LogLevel;

/**
 * Each instance is bound to one model and one seat for its whole life. The knowledge and trump
 * maker objects are replaced on every decision, so no per-move state survives between calls except
 * the static counter and collector.
 */
public class Klover implements Robot {

    /**
     * Shared by all instances and not final. When true, the decision steps print their reasoning
     * to standard error. This is separate from the central logger, which is checked per level.
     */
    public static boolean DEBUG;
    /**
     * Upper bound on the number of possible card distributions for which the full search runs. At
     * 200 or more the cheaper heuristics decide instead.
     */
    private static final int DISTRIBUTION_LIMIT = 200;
    /**
     * One collector for all instances. Each constructor subscribes a listener that reports its
     * model and seat here when the game ends.
     */
    public static final KlaverjasStatCollector statCollector = new KlaverjasStatCollector(
            Klover.class.getName());

    /**
     * Incremented on every playCard call by any instance and used only in the debug log message.
     */
    private static int count = 0;

    /**
     * Rebuilt in initMove together with know, so it always works from the snapshot of the current
     * decision.
     */
    private KloverTrumpMaker trumpMaker;

    /**
     * Taken from the central logger at construction. The log and isLogEnabled helpers still guard
     * against it being null.
     */
    private final G4ALogger log = G4ALogger.getCentralLogger();

    private final KlaverjasModel theModel;

    private final int mySeat;

    /**
     * Knowledge for this seat. It is replaced in initMove on every decision, and replaced once
     * more in playCard when no distribution fits the partner's signals. The instance made in the
     * constructor is never initialised from the model.
     */
    private KloverKnowledge know;

    /**
     * Built once from the variant's kraken flag. Every roem figure in this class comes from it,
     * through calcRoemIncrease, and so does the stuk check for a hand meld.
     */
    private final RoemCalculator roemCalculator;

    /**
     * Number of remaining tricks from which a full search is done.
     */
    private final int searchDepth;

    /**
     * Stores the model and seat, builds the roem calculator from the game options, and subscribes
     * a lifecycle listener that forwards gameEnded to the shared statCollector. The options are
     * cast to KlaverjasOptions, so a model with another options type throws ClassCastException
     * here.
     */
    public Klover(KlaverjasModel model, int seat, int searchDepth) {
        this.theModel = model;
        this.mySeat = seat;
        this.know = new KloverKnowledge(seat);
        KlaverjasOptions gameOptions = (KlaverjasOptions) model
                .getGameOptions();
        roemCalculator = new RoemCalculator(gameOptions.getVariant().isKraken());
        this.searchDepth = searchDepth;
        model.getPublicModel().subscribeLifecycleListener(
                new LifecycleAdapter() {

                    @Override
                    public void gameEnded() {
                        statCollector.gameEnded(model, seat);
                    }
                });
    }

    /**
     * Writes a message at the given level. It does nothing when no logger is present.
     */
    private void log(LogLevel level, String s) {
        if (log != null) {
            log.log(level, s);
        }
    }

    /**
     * Lets callers skip building costly log strings when the level is off.
     */
    private boolean isLogEnabled(LogLevel level) {
        return log != null && log.isEnabled(level);
    }

    /**
     * Entry point for the game engine. It first rebuilds the knowledge from the model, then
     * dispatches on the public game state. Each state maps to exactly one move type, and any state
     * not listed raises a RuntimeException naming it.
     */
    @Override
    public Move getMove() {
        if (DEBUG) {
            System.err.println("Model " + mySeat + ": " + theModel);
        }
        // Must run before the switch: trumpMaker and know are read by every branch and would
        // otherwise still describe the previous decision.
        initMove();
        KlaverjasState state = theModel.getPublicModel().getState();
        Move result = null;
        switch (state) {
        case ACCEPT_TRUMP:
            // The move pairs the robot's yes or no with the trump the model currently offers.
            result = new AcceptTrump(trumpMaker.acceptTrump(),
                    theModel.getAcceptableTrump());
            break;
        case SELECT_TRUMP:
            result = new SelectTrump(trumpMaker.selectTrump());
            break;
        case ACCEPT_DOUBLE:
            result = new AcceptDouble(trumpMaker.kraak());
            break;
        case ACCEPT_HAND_MELD:
            // A non-zero meld value from the model means this seat has a meld to show.
            int meld = theModel.getMeld(know.getMySeat());
            boolean hasMeld = (meld != 0);
            // Stuk is checked on the robot's own cards against the current trump, independently of
            // the meld value.
            boolean stuk = roemCalculator
                    .containsStuk(know.getMyCards(), know.getTrump());
            // The engine is expected to ask for a hand meld only when there is something to show.
            // With neither a meld nor stuk, the exception carries seat, roem and cards for
            // diagnosis.
            if (!hasMeld && !stuk) {
                throw new RuntimeException("no meld and no stuk? " + mySeat
                        + ", roem=" + meld + ", cards: " + know.getMyCards());
            }
            result = new AcceptHandMeld(meld, hasMeld, stuk);
            break;
        case PLAY:
            Card card = playCard();
            if (card == null) {
                throw new RuntimeException("no card to play?");
            }
            // The move carries both the card and its position in the model's list of this seat's
            // cards, as looked up by indexOf.
            int index = theModel.getPlayerCards(know.getMySeat()).indexOf(card);
            // meldStuk returns false unconditionally, so a card move never announces stuk.
            result = new PlayCard(index, card, meldStuk());
            break;
        default:
            throw new RuntimeException(state.toString());
        }
        return result;
    }

    /**
     * Order matters: the knowledge is created and filled from the model with signals taken into
     * account (true), and only then is the trump maker built on that filled knowledge.
     */
    private void initMove() {
        know = new KloverKnowledge(mySeat);
        know.initFromModel(theModel, true);
        trumpMaker = new KloverTrumpMaker(know);
    }

    /**
     * Public shortcut that answers the trump question outside getMove. It rebuilds the knowledge
     * first so the answer reflects the model's current state.
     */
    public boolean acceptTrump() {
        initMove();
        return trumpMaker.acceptTrump();
    }

    /**
     * Like acceptTrump, it refreshes the knowledge before asking the trump maker which suit to
     * choose.
     */
    public Suit selectTrump() {
        initMove();
        return trumpMaker.selectTrump();
    }

    /**
     * Picks the card to play. Near the end of the hand it tries an exhaustive search over the
     * possible card distributions. If the search is skipped or finds nothing, it falls back on
     * position heuristics: open when leading, close when playing last, and follow otherwise.
     */
    private Card playCard() {
        Cards legalCards = know.getLegalCards();
        if (DEBUG) {
            System.err.println("legal: " + legalCards);
            System.err.println("know:  " + know);
        }
        count++;
        if (isLogEnabled(LogLevel.DEBUG)) {
            log(LogLevel.DEBUG, "searchDepth: " + searchDepth + ", trick: "
                    + theModel.getTrick() + ", count=" + count);
        }
        // if searchDepth covers the remaining tricks, search till the end
        int cardsLeft = 8 - theModel.getTrick();
        if (cardsLeft <= searchDepth) {
            int countDistributions = know.countDistributions();
            // Zero distributions means the signal-based deductions contradict the known cards. The
            // knowledge is rebuilt with signals off (false) and counted again; know stays replaced
            // for the rest of this decision.
            if (countDistributions == 0) {
                // no distribution fits the signals, retry ignoring them
                know = new KloverKnowledge(mySeat);
                know.initFromModel(theModel, false);
                countDistributions = know.countDistributions();
                if (DEBUG) {
                    System.err
                            .println("NO DISTRIBUTIONS WITH SIGNALS, IGNORING SIGNALS RESULTS IN "
                                    + countDistributions);
                }
            }
            if (DEBUG) {
                System.err.println("Distributions: " + countDistributions);
            }
            // With zero distributions even after the retry, the search still runs because 0 is
            // below the limit. It then reports a count of zero and the heuristics below take over.
            if (countDistributions < DISTRIBUTION_LIMIT) {
                KloverAlphaBeta ab = new KloverAlphaBeta(know);
                long startTime = System.currentTimeMillis();
                // The search visits every distribution consistent with the knowledge and
                // accumulates its evaluation of each candidate card from ab.getCards().
                know.runForEachDistribution(ab, ab.getCards());
                if (ab.getCount() > 0) {
                    Card result = ab.getBestCard();
                    if (DEBUG) {
                        System.err.println("best: " + result);
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (DEBUG) {
                        System.err.println("Best: " + result + " in " + elapsed
                                + ", dists: " + ab.getCount() + ", steps: "
                                + ab.getSteps());
                    }
                    // Guards against the search proposing a card outside the legal set. An
                    // exception is raised rather than sending an illegal move.
                    if (!legalCards.contains(result)) {
                        throw new RuntimeException("ILLEGAL CARD " + result
                                + " NOT IN " + legalCards);
                    }
                    return result;
                } else {
                    if (DEBUG) {
                        System.err.println("ab.getCount(): " + ab.getCount()
                                + " in " + know + ", model: " + theModel);
                    }
                }
            }
        }

        Card card;
        // Position is derived from the trick starter. The player just before the starter in seat
        // order plays last, for example seat 2 when the starter is seat 3 because (2 + 1) % 4 = 3.
        // Everyone else in between is second or third hand.
        if (know.getCurrentPlayer() == know.getTrickStarter()) {
            card = open(legalCards);
        } else if ((know.getMySeat() + 1) % 4 == know.getTrickStarter()) {
            card = close(legalCards);
        } else {
            card = follow(legalCards);
        }
        if (isLogEnabled(LogLevel.DEBUG)) {
            log(LogLevel.DEBUG, "playCard: " + card);
        }
        return card;
    }

    /**
     * Lead heuristics, tried in a fixed order where the first rule that yields a card wins. The
     * rules cover collecting trump honours, setting up stuk with partner, the various
     * trump-drawing strategies, leading aces or tens, leading high cards or transferring to
     * partner, low leads under a ten, throwing a singleton, and a trump-chance lead. The lowest
     * acceptable lead is the last resort.
     */
    private Card open(Cards cards) {
        if (DEBUG) {
            System.err.println("open");
        }
        Cards myCards = know.getMyCards();
        Suit trump = know.getTrump();
        // Trumps still held by the other three players, as the knowledge sees them.
        Cards otherTrumps = know.otherCardsOfSuit(trump);
        // When the best outstanding trump is the queen, the king of trump outranks everything
        // left. Leading it catches the queen if that queen has to follow.
        if (otherTrumps.size() > 0
                && getHighestTrumpCard(otherTrumps).getFace() == Face.QUEEN) {
            Card kingOfTrump = new Card(Face.KING, trump);
            if (myCards.contains(kingOfTrump)) {
                if (DEBUG) {
                    System.err.println("collect queen");
                }
                return kingOfTrump;
            }
        }
        // Seats of equal parity are partners, so the opponents' team index is (mySeat + 1) % 2.
        // For example, seat 1 gives team 0, which means seats 0 and 2.
        Cards oppTrumps = know.onlyCardsFromTeam((know.getMySeat() + 1) % 2,
                otherTrumps);
        if (DEBUG) {
            System.err.println("otherTrumps: " + otherTrumps + ", oppTrumps: "
                    + oppTrumps);
        }

        // With no opponent trumps left, leading the queen of trump gives partner the chance to add
        // the king for stuk. This is tried only while more than two trumps remain and partner
        // might hold the king.
        if (oppTrumps.size() == 0) {
            // opponents have no trumps left
            Card queenOfTrump = new Card(Face.QUEEN, trump);
            Card kingOfTrump = new Card(Face.KING, trump);
            int partnerSeat = (mySeat + 2) % 4;
            Cards remainingCards = know.getRemainingCards(trump);
            if (myCards.contains(queenOfTrump)
                    && know.mightHaveCard(partnerSeat, kingOfTrump)
                    && remainingCards.size() > 2) {
                if (DEBUG) {
                    System.err.println("stuk by playing queen");
                }
                return queenOfTrump;
            }
        } else {
            Cards myTrumps = myCards.getCardsOfSuit(trump);
            boolean jackOfTrumps = myTrumps
                    .contains(new Card(Face.JACK, trump));
            // The jack counts as strong with at least three trumps in hand, or when our team made
            // trump, which is checked by comparing the parities of the trump maker's seat and our
            // own.
            boolean strongJackOfTrumps = (myTrumps.size() >= 3)
                    || (know.getTrumpMaker() % 2 == mySeat % 2);
            if (jackOfTrumps && strongJackOfTrumps) {
                // Holding both the jack and the nine of trump, the rule below decides which of
                // them to lead first.
                if (myTrumps.contains(new Card(Face.NINE, trump))) {
                    if (DEBUG) {
                        System.err.println("play nine/jack trump combo");
                    }
                    // lead the jack only without queen or ten+king,
                    // and with an eight or ten+seven
                    if (!myTrumps.containsFace(Face.QUEEN)
                            && (!myTrumps.containsFace(Face.TEN)
                                    || !myTrumps.containsFace(Face.KING))
                            && (myTrumps.containsFace(Face.EIGHT)
                                    || myTrumps.containsFace(Face.TEN)
                                            && myTrumps
                                                    .containsFace(Face.SEVEN))) {
                        return new Card(Face.JACK, trump);
                    }
                    return new Card(Face.NINE, trump);
                }
                if (DEBUG) {
                    System.err.println("play jack of trumps");
                }
                return new Card(Face.JACK, trump);
            } else {
                if (DEBUG) {
                    System.err.println("myTrumps: " + myTrumps + ", oppTrumps: "
                            + oppTrumps);
                }
                // Both sides must still hold trump; otherwise none of the trump-drawing rules
                // below applies and the non-trump rules take over.
                if (!myTrumps.isEmpty() && !oppTrumps.isEmpty()) {
                    int myTeam = mySeat % 2;
                    int trumpMaker = theModel.getTrumpMaker();
                    int myTrumpCount = myTrumps.size();
                    int oppTrumpCount = oppTrumps.size();

                    int partnerSeat = (know.getMySeat() + 2) % 4;
                    // Trumps that partner is known for certain to hold, as opposed to ones partner
                    // merely might hold.
                    Cards certainTrumps = know.getCertainCards(partnerSeat,
                            trump);
                    // do we still have better trumps?
                    if (((trumpMaker % 2 == myTeam)
                            || (myTrumpCount > oppTrumpCount)
                            || (myTrumpCount == oppTrumpCount
                                    && allHigherTrumps(myTrumps, oppTrumps)))
                            && ((myTrumpCount > oppTrumpCount)
                                    || theModel.getTrick() < 4
                                    || countNonTrumpTrickTakingCards(
                                            myCards) >= 1)) {
                        // Keeps our trumps that beat the opponents' best trump and, when partner's
                        // certain trumps are known, also beat partner's best. The lead then cannot
                        // be topped by either opponent or wasted under partner.
                        Card highestTrump = getHighestTrumpCard(oppTrumps);
                        Cards betterTrumps = getBetterTrumps(
                                highestTrump.getFace(), myTrumps);
                        if (!certainTrumps.isEmpty()) {
                            // also limit on partner highest
                            Face bestOfCertainTrumps = getHighestTrumpCard(
                                    certainTrumps).getFace();
                            betterTrumps = getBetterTrumps(bestOfCertainTrumps,
                                    betterTrumps);
                        }
                        if (DEBUG) {
                            System.err.println(
                                    "oppHighestTrump: " + highestTrump
                                            + ", betterTrumps: " + betterTrumps);
                        }
                        if (!betterTrumps.isEmpty()) {
                            // we can collect more trumps
                            if (DEBUG) {
                                System.err.println("collect more trumps");
                            }
                            // Among those winning trumps, leads the one that would add the most
                            // roem if laid beside the opponents' trumps.
                            return getBestRoemChance(oppTrumps, betterTrumps);
                        }
                    }
                    if (DEBUG) {
                        System.err.println(
                                "certainTrumps partner: " + certainTrumps);
                    }
                    // does partner surely hold a trump above all opponent
                    // trumps?
                    if (!certainTrumps.isEmpty()) {
                        Face trumpFace = getHighestTrumpCard(certainTrumps)
                                .getFace();
                        Cards oppBetter = getBetterTrumps(trumpFace, oppTrumps);
                        if (oppBetter.isEmpty()) {
                            return getBestRoemChance(otherTrumps, myTrumps);
                        }
                    }
                    // try to draw trump as trumpMaker
                    Card trumpCard = tryDrawTrumpAsTrumpMaker();
                    if (trumpCard != null) {
                        if (DEBUG) {
                            System.err.println("drawing trump as trumpMaker: "
                                    + trumpCard);
                        }
                        return trumpCard;
                    }
                    // check if we must open for partner
                    trumpCard = tryOpenForPartner();
                    if (trumpCard != null) {
                        if (DEBUG) {
                            System.err.println("opening for partner: "
                                    + trumpCard);
                        }
                        return trumpCard;
                    }
                    // try to help partner with drawing trumps
                    trumpCard = tryDrawTrumpsForPartner();
                    if (trumpCard != null) {
                        if (DEBUG) {
                            System.err.println(
                                    "try drawing trumps for partner: "
                                            + trumpCard);
                        }
                        return trumpCard;
                    }
                }
            }
        }

        // Reached when no trump rule produced a card. Non-trump plays are tried next, and these
        // rules also apply when no trumps are out at all.
        Card aceOrTen = playAceOrTen();
        if (aceOrTen != null) {
            return aceOrTen;
        }

        // try to play a high card or transfer to partner
        Card highOrTransfer = playHighOrTransfer(cards);
        if (highOrTransfer != null) {
            return highOrTransfer;
        }

        // Suits are visited in Suit enum order, skipping trump and suits the knowledge marks as
        // off-suit. In a suit where we hold the ten and at least one other card, the lowest card
        // is led if it is a nine or below by Face enum order, or if it is a jack or queen while we
        // also hold the king.
        for (Suit suit : Suit.values()) {
            if (suit == trump) {
                continue;
            }
            if (know.isOffSuit(suit)) {
                continue;
            }
            Cards cardsOfSuit = myCards.getCardsOfSuit(suit);
            if (hasCard(Face.TEN, suit) && cardsOfSuit.size() > 1) {
                if (DEBUG) {
                    System.err.println(
                            "lowest regular card below ten: " + cardsOfSuit);
                }
                Card lowestCard = getLowestRegularCard(cardsOfSuit);
                Face face = lowestCard.getFace();
                if (face.compareTo(Face.NINE) <= 0) {
                    return lowestCard;
                }
                if ((face == Face.JACK || face == Face.QUEEN)
                        && cardsOfSuit.containsFace(Face.KING)) {
                    return lowestCard;
                }
            }
        }

        // try to play singleton not-trump
        Card singleton = tryPlaySingleton();
        if (singleton != null) {
            return singleton;
        }

        // When all eight cards of the trump suit are still unplayed and the opponents made trump,
        // we lead from the suit in which partner has the fewest possible cards.
        Cards remainingCards = know.getRemainingCards(trump);
        if (remainingCards.size() == 8
                && theModel.getTrumpMaker() % 2 != mySeat % 2) {
            Card trumpChance = getHighestTrumpChance(cards);
            if (trumpChance != null) {
                return trumpChance;
            }
        }
        // Final fallback: the lowest acceptable lead among the legal cards.
        return getLowestLeadCard(cards);
    }

    /**
     * Counts the non-trump cards in the given set that equal the highest regular card still
     * remaining in their own suit, which are the cards that should win a trick if not trumped.
     */
    private int countNonTrumpTrickTakingCards(Cards cards) {
        Suit trump = know.getTrump();
        int count = 0;
        for (Card card : cards) {
            Suit suit = card.getSuit();
            if (suit != trump) {
                Cards remaining = know.getRemainingCards(suit);
                Card highest = getHighestRegularCard(remaining);
                if (highest.equals(card)) {
                    ++count;
                }
            }
        }
        return count;
    }

    /**
     * True when our lowest trump outranks the opponents' highest trump. It is called only after
     * both sets have been checked non-empty, since the min and max helpers return null for an
     * empty set.
     */
    private boolean allHigherTrumps(Cards myTrumps, Cards oppTrumps) {
        Card oppHighestTrump = getHighestTrumpCard(oppTrumps);
        Card myLowestTrump = getLowestTrump(myTrumps);
        return KlaverjasRules.isBetterTrumpFace(myLowestTrump.getFace(),
                oppHighestTrump.getFace());

    }

    /**
     * Trump maker's attempt to pull trumps. It requires enough trumps: at trick 2 or earlier with
     * at most five trumps remaining and at least two in hand, or at least three in hand at any
     * time. The queen is led when it is safe; otherwise cards that could feed points or roem to
     * the outstanding trumps are removed and the lowest remaining trump is led if it is worth
     * under 10 points.
     */
    private Card tryDrawTrumpAsTrumpMaker() {
        if (DEBUG) {
            System.err.println("tryDrawTrumpAsTrumpMaker");
        }
        int trumpMaker = theModel.getTrumpMaker();
        int trick = theModel.getTrick();
        Cards myCards = know.getMyCards();
        Suit trump = know.getTrump();
        Cards myTrumps = myCards.getCardsOfSuit(trump);
        Cards remaining = know.getRemainingCards(trump);
        // Outstanding trumps, meaning the remaining trumps minus our own.
        Cards otherCards = new Cards(remaining);
        otherCards.removeAll(myTrumps);

        if (mySeat != trumpMaker) {
            return null;
        }
        // For example, at trick 3 holding only two trumps, neither clause holds and nothing is
        // drawn.
        if (!((trick <= 2 && remaining.size() <= 5 && myTrumps.size() >= 2)
                || myTrumps.size() >= 3)) {
            return null;
        }
        Cards oppTrumps = know.onlyCardsFromTeam((mySeat + 1) % 2, remaining);
        if (DEBUG) {
            System.err.println("enough trumps to draw");
        }
        if (!oppTrumps.isEmpty()) {
            Card queenOfTrump = Card.getCard(Face.QUEEN, trump);
            // The queen is held back while the king is outstanding, or while the opponents may
            // hold the jack and the ten is still out. In every other case it is led at once.
            if (myTrumps.contains(queenOfTrump)) {
                // play queen unless the king is still out,
                // or the jack is with the opponents and the ten is still out
                if (otherCards.containsFace(Face.KING)
                        || (oppTrumps.containsFace(Face.JACK)
                                && otherCards.containsFace(Face.TEN))) {
                    myTrumps.remove(queenOfTrump);
                } else {
                    return queenOfTrump;
                }
            } else if (otherCards.contains(queenOfTrump)) {
                myTrumps.removeCardsWithFace(Face.KING);
            }
            // keep cards that might give away points to the missing trumps
            if (otherCards.containsFace(Face.NINE)
                    || otherCards.containsFace(Face.JACK)) {
                myTrumps.removeCardsWithFace(Face.ACE);
                myTrumps.removeCardsWithFace(Face.TEN);
            } else if (otherCards.containsFace(Face.ACE)) {
                myTrumps.removeCardsWithFace(Face.TEN);
            }
            if (!myTrumps.isEmpty()) {
                Card lowestTrump = getLowestTrump(myTrumps);
                // Leads the candidate only if its point value is under 10. Otherwise nothing is
                // drawn and open moves on.
                if (KlaverjasRules.getCardPoints(lowestTrump,
                        trump) < 10) {
                    return lowestTrump;
                }
            }
        }
        return null;
    }

    /**
     * First-trick rule for the trump-making team: when we hold at least three trumps, or partner
     * made trump, we lead a trump that should not hand roem to the trick. Without king and queen
     * together, or a seven or eight, it returns null.
     */
    private Card tryOpenForPartner() {
        Cards myCards = know.getMyCards();
        Suit trump = know.getTrump();
        Cards myTrumps = myCards.getCardsOfSuit(trump);
        int myTeam = mySeat % 2;
        int trumpMaker = theModel.getTrumpMaker();
        if (theModel.getTrick() == 0 && trumpMaker % 2 == myTeam
                && (myTrumps.size() >= 3 || trumpMaker == (mySeat + 2) % 4)) {
            // we have plenty of trumps, draw trump by playing a roem-safe trump
            if (DEBUG) {
                System.err.println("myTrumps: " + myTrumps);
            }
            if (DEBUG) {
                System.err.println(
                        "we have plenty of trumps, draw trump by playing a roem-safe trump");
            }
            // With king and queen together, we lead the queen if we also hold the ten and the king
            // otherwise. A seven or eight is used only when the pair is not held.
            if (myTrumps.containsFace(Face.KING)
                    && myTrumps.containsFace(Face.QUEEN)) {
                if (myTrumps.containsFace(Face.TEN)) {
                    return Card.getCard(Face.QUEEN, trump);
                } else {
                    return Card.getCard(Face.KING, trump);
                }
            } else if (myTrumps.containsFace(Face.SEVEN)) {
                return Card.getCard(Face.SEVEN, trump);
            } else if (myTrumps.containsFace(Face.EIGHT)) {
                return Card.getCard(Face.EIGHT, trump);
            }
        }
        return null;
    }

    /**
     * Helps a trump-making partner by leading trump between tricks 1 and 4. It gives up when we
     * have no trump, when partner is not the trump maker, when the bidding level is REKRAAK or
     * higher and partner did not start play, or when partner's own early plays show they are not
     * drawing.
     */
    private Card tryDrawTrumpsForPartner() {
        int trick = theModel.getTrick();
        if (trick >= 5 || trick < 1) {
            return null;
        }
        // we only draw trumps if we have at least one
        Cards myCards = know.getMyCards();
        Suit trump = know.getTrump();
        Cards myTrumps = myCards.getCardsOfSuit(trump);
        if (myTrumps.isEmpty()) {
            return null;
        }
        if (DEBUG) {
            System.err.println("tryDrawTrumpsForParther: " + myTrumps);
        }
        // try to draw trumps for partner
        int trickStarter = theModel.getStartingPlayer();
        int myTeam = mySeat % 2;
        int trumpMaker = theModel.getTrumpMaker();
        // The first trick is read from the model's history. The card partner played in it tells
        // whether partner opened trumps.
        Cards trick0 = theModel.getPastTrick(0);
        Card trumpMakerCard = trick0.getCard(trumpMaker);
        if (trumpMaker == mySeat || trumpMaker % 2 != myTeam) {
            return null;
        }
        if (trumpMaker != trickStarter && theModel
                .getTrumpLevel().compareTo(TrumpLevel.REKRAAK) >= 0) {
            return null;
        }
        // If partner led or played the jack of trump in trick 0 but then played a non-trump other
        // than an ace in trick 1, partner stopped drawing trumps, and we do not resume it.
        if (trick >= 2) {
            Cards trick1 = theModel.getPastTrick(1);
            if (DEBUG) {
                System.err.println(
                        "trick0: " + trick0 + ", trick1: " + trick1);
            }
            if (trumpMakerCard.getSuit() == trump
                    && trumpMakerCard.getFace() == Face.JACK) {
                Card otherCard = trick1.getCard(trumpMaker);
                if (otherCard.getSuit() != trump
                        && otherCard.getFace() != Face.ACE) {
                    if (DEBUG) {
                        System.err.println(
                                "not drawing trump because partner did not either");
                    }
                    return null;
                }
            }
        }
        // partner led a trump other than the jack while the jack is still out
        if (trumpMakerCard.getSuit() == trump
                && trumpMakerCard.getFace() != Face.JACK
                && know.getRemainingCards(trump).containsFace(Face.JACK)) {
            return null;
        }
        // at least two trumps left with the others, or one while partner
        // has none
        Cards otherTrumps = know.otherCardsOfSuit(trump);
        Cards partnerCards = know.getPossibleCards((mySeat + 2) % 4);
        Cards partnerTrumps = partnerCards.getCardsOfSuit(trump);
        // Drawing is worthwhile only with at least two trumps held by the others, or exactly one
        // while partner has no possible trump.
        if (otherTrumps.size() >= 2 || (otherTrumps.size() == 1
                && partnerTrumps.size() == 0)) {
            Card startingCard = theModel.getPastTrick(0)
                    .getCard(trickStarter);
            Cards oppTrumps = know
                    .onlyCardsFromTeam((know.getMySeat() + 1) % 2, otherTrumps);
            // When partner can hold the jack and did not open with a trump, we continue.
            // Otherwise, if partner may hold the nine while the opponents may hold the jack, we
            // stop, so the nine is not drawn into the jack.
            if (partnerTrumps.containsFace(Face.JACK)
                    && trumpMakerCard.getSuit() != trump) {
                // okay
            } else if (partnerTrumps.containsFace(Face.NINE)
                    && oppTrumps.containsFace(Face.JACK)) {
                if (DEBUG) {
                    System.err.println("do not risk loosing the nine");
                }
                return null;
            }
            boolean trumpMakerOpens = theModel
                    .getStartingPlayer() == trumpMaker;
            // Early on (trick 2 or earlier), or while at least six trumps are spread between us
            // and the others with both partner and opponents holding some, a cheap trump is led.
            // The nine, ace and ten are excluded first, and nothing is led this way when only
            // those remain.
            if (trick <= 2 || (otherTrumps.size() + myTrumps.size() >= 6
                    && oppTrumps.size() != 0 && partnerTrumps.size() != 0)) {
                // This step is skipped when we hold fewer than three trumps and partner opened
                // with a non-trump, which is the case where an opponent would have to trump.
                boolean opponentMustTrump = trumpMakerOpens
                        && startingCard.getSuit() != trump;
                if (myTrumps.size() >= 3 || !opponentMustTrump) {
                    // do not waste the nine, ace or ten
                    Cards safeTrumps = new Cards(myTrumps);
                    safeTrumps.removeCardsWithFace(Face.NINE);
                    safeTrumps.removeCardsWithFace(Face.ACE);
                    safeTrumps.removeCardsWithFace(Face.TEN);
                    if (!safeTrumps.isEmpty()) {
                        return getLowestTrump(safeTrumps);
                    }
                }
            }
            // prefer queen, king or ten, otherwise our lowest trump
            int differenceBetweenTrumpParties = otherTrumps.size()
                    - myTrumps.size() - 1;
            // By Java precedence this reads "(partner did not open and trick ≤ 3) or (partner may
            // hold the nine and the first lead was a non-jack trump and the difference is at least
            // 1)". When it holds, queen, king and ten are preferred in that order, otherwise our
            // lowest trump.
            if (!trumpMakerOpens && trick <= 3
                    || partnerTrumps.containsFace(Face.NINE)
                            && (startingCard.getFace() != Face.JACK)
                            && startingCard.getSuit() == trump
                            && differenceBetweenTrumpParties >= 1) {
                if (myTrumps.containsFace(Face.QUEEN)) {
                    return Card.getCard(Face.QUEEN, trump);
                }
                if (myTrumps.containsFace(Face.KING)) {
                    return Card.getCard(Face.KING, trump);
                }
                if (myTrumps.containsFace(Face.TEN)) {
                    return Card.getCard(Face.TEN, trump);
                }
                return getLowestTrump(myTrumps);
            }
        }
        return null;
    }

    /**
     * While we hold at least one trump, leads a lone seven from a non-trump, non-off-suit suit in
     * which all eight cards are still unplayed, leaving our hand void in that suit. Suits are
     * checked in Suit enum order and the first match is led.
     */
    private Card tryPlaySingleton() {
        Suit trump = know.getTrump();
        Cards myCards = know.getMyCards();
        Cards myTrumps = myCards.getCardsOfSuit(trump);
        if (!myTrumps.isEmpty()) {
            for (Suit suit : Suit.values()) {
                if (suit == trump) {
                    continue;
                }
                if (know.isOffSuit(suit)) {
                    continue;
                }
                Cards cards = myCards.getCardsOfSuit(suit);
                if (cards.size() == 1) {
                    Cards remaining = know.getRemainingCards(suit);
                    if (remaining.size() == 8) {
                        Card card = cards.get(0);
                        // only a singleton seven is thrown
                        if (card.getFace() == Face.SEVEN) {
                            if (DEBUG) {
                                System.err.println("throw singleton: " + card);
                            }
                            return card;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scores each candidate by the roem it would add if laid beside the given cards, and keeps the
     * first card with the highest score. On a tie between trump cards, a seven or eight currently
     * chosen is replaced by a queen, king, ten or ace. For example, with [8, K] both scoring 0,
     * the 8 is chosen first and the K then replaces it. An empty candidate set yields null.
     */
    private Card getBestRoemChance(Cards oppTrumps, Cards betterTrumps) {
        Card bestCard = null;
        int bestIncrease = 0;
        for (Card card : betterTrumps) {
            int increase = calcRoemIncrease(oppTrumps, card);
            if (bestCard == null || increase > bestIncrease) {
                bestCard = card;
                bestIncrease = increase;
            }
            if (increase == bestIncrease && card.getSuit() == know.getTrump()) {
                Face bestFace = bestCard.getFace();
                if (bestFace == Face.SEVEN || bestFace == Face.EIGHT) {
                    Face newFace = card.getFace();
                    if (newFace == Face.QUEEN || newFace == Face.KING
                            || newFace == Face.TEN || newFace == Face.ACE) {
                        bestCard = card;
                    }
                    // otherwise we prefer the seven or eight
                }
            }
        }
        if (DEBUG) {
            System.err.println("selected " + bestCard
                    + " because roem increase: " + bestIncrease);
        }
        return bestCard;
    }

    /**
     * Looks for a non-trump suit, in Suit enum order, where we hold the ace and the lead is
     * unlikely to be trumped. The suit is skipped if either neighbouring opponent may be void in
     * it with a trump chance of 50 or more. It is also skipped when fewer than three other cards
     * of the suit remain and the two chances together exceed 50, unless our team made trump and
     * has won every trick so far.
     */
    private Card playAceOrTen() {
        Suit trump = know.getTrump();
        for (Suit suit : Suit.values()) {
            if (suit == trump) {
                continue;
            }
            if (!hasCard(Face.ACE, suit)) {
                continue;
            }
            // The two opponents sit directly after us and directly before us, at seat + 1 and seat
            // + 3 modulo 4.
            int nextSeat = (mySeat + 1) % 4;
            int nextHasTrumpChance = hasTrumpChance(nextSeat);
            if (!know.getPossibleCards(nextSeat).hasCardsOfSuit(suit)
                    && nextHasTrumpChance >= 50) {
                continue;
            }
            int prevSeat = (mySeat + 3) % 4;
            int beforeHasTrumpChance = hasTrumpChance(prevSeat);
            if (!know.getPossibleCards(prevSeat).hasCardsOfSuit(suit)
                    && beforeHasTrumpChance >= 50) {
                continue;
            }
            Cards remaining = know.getRemainingCards(suit);
            // Removes our own cards so the size counts only cards of this suit held by others.
            remaining.removeAll(know.getMyCards());
            if (remaining.size() < 3
                    && nextHasTrumpChance + beforeHasTrumpChance > 50) {
                // opponents are likely to have trumps
                int myTeam = mySeat % 2;
                int trumpMaker = know.getTrumpMaker();
                // getTeamTrickCount below the trick index means our team lost at least one trick
                // already.
                if (trumpMaker % 2 != myTeam
                        || know.getTeamTrickCount(myTeam) < know
                                .getTrick()) {
                    // we did not make trump or did not win every trick so far
                    continue;
                }
            }

            // Holding both ace and ten, we lead the ten; with the ace alone, we lead the ace.
            if (hasCard(Face.TEN, suit)) {
                if (DEBUG) {
                    System.err.println("Play ten/ace combo");
                }
                return new Card(Face.TEN, suit);
            }
            if (DEBUG) {
                System.err.println("Play ace");
            }
            return new Card(Face.ACE, suit);
        }
        return null;
    }

    /**
     * Rough percentage that a seat can trump, from how many trumps it might hold: none gives 0,
     * one gives 30, two gives 60, and three or more give 100. The trump maker gets 30 extra for
     * one or two possible trumps, so a trump maker with two possible trumps scores 90.
     */
    private int hasTrumpChance(int seat) {
        Cards possibleCards = know.getPossibleCards(seat);
        Cards trumps = possibleCards.getCardsOfSuit(know.getTrump());
        switch (trumps.size()) {
        case 0:
            return 0;
        case 1:
            int likelihood = 30;
            return (seat == know.getTrumpMaker()) ? likelihood + 30
                    : likelihood;
        case 2:
            likelihood = 60;
            return (seat == know.getTrumpMaker()) ? likelihood + 30
                    : likelihood;
        default:
            return 100;
        }
    }

    /**
     * @return the active trumps that the opponents might hold
     */
    private Cards getOpponentTrumps() {
        Suit trump = know.getTrump();
        Cards activeCards = getActiveCards();
        Cards trumps = activeCards.getCardsOfSuit(trump);
        int opponentTeam = (know.getMySeat() % 2 + 1) % 2;
        trumps = know.onlyCardsFromTeam(opponentTeam, trumps);
        return trumps;
    }

    /**
     * Looks at each non-trump suit with unplayed cards. If we hold the suit's highest card, it is
     * led when opponent trumping is unlikely or acceptable; otherwise a cheap second-highest card
     * may be led instead. Suits where partner certainly or possibly holds the highest card are
     * collected for a transfer, and the transfers are tried afterwards with known high cards
     * first.
     */
    private Card playHighOrTransfer(Cards legalCards) {
        if (DEBUG) {
            System.err.println("playHighOrTransfer: " + legalCards);
        }
        Cards partnerHighCards = new Cards();
        Cards partnerKnownHighCards = new Cards();
        Suit trump = know.getTrump();
        Cards activeCards = getActiveCards();
        Cards activeTrumps = activeCards.getCardsOfSuit(trump);
        // Shadows the field with the seat the knowledge reports for this robot.
        int mySeat = know.getMySeat();
        int myTeam = mySeat % 2;
        int partnerSeat = (mySeat + 2) % 4;
        int opponentTeam = (myTeam + 1) % 2;
        Cards opponentTrumps = know.onlyCardsFromTeam(opponentTeam,
                activeTrumps);
        Cards myCards = know.getMyCards();
        for (Suit suit : Suit.values()) {
            if (suit == know.getTrump()) {
                continue;
            }
            Cards cards = activeCards.getCardsOfSuit(suit);
            if (cards.isEmpty()) {
                continue;
            }
            Card highestNonTrumpCard = getHighestRegularCard(cards);
            if (myCards.contains(highestNonTrumpCard)) {
                // this might be the trick winning card (unless there are
                // opponent trumps)
                if (DEBUG) {
                    System.err.println("I have the highest card from: "
                            + cards);
                }
                Face face = highestNonTrumpCard.getFace();
                boolean wellKnownOpponentTrump = isOpponentTrumpLikely();
                // Java precedence groups this as "no likely opponent trump, or (likely and
                // profitable), or the card is worth under 10 regular points". For example, a top
                // king is led even against likely trumps if it is worth under 10.
                if (!wellKnownOpponentTrump
                        || (wellKnownOpponentTrump && isOpponentTrumpProfitable()
                                || KlaverjasRules.FACE_POINTS_REGULAR[face
                                        .ordinal()] < 10)) {
                    if (DEBUG) {
                        System.err.println("no opponent trumps, play high: "
                                + highestNonTrumpCard);
                    }
                    return highestNonTrumpCard;
                } else {
                    // With at least six of the suit's eight cards still unplayed, the top card is
                    // led despite the trump risk.
                    if (cards.size() >= 6) {
                        return highestNonTrumpCard;
                    }
                    // try the second highest card if it is ours and cheap
                    cards.remove(highestNonTrumpCard);
                    Card secondHighest = getHighestRegularCard(cards);
                    if (myCards.contains(secondHighest)) {
                        face = secondHighest.getFace();
                        if (KlaverjasRules.FACE_POINTS_REGULAR[face
                                .ordinal()] < 10) {
                            return secondHighest;
                        }
                    }
                }
            } else {
                // Certain holdings go to one set and mere possibilities to the other, so known
                // high cards of partner are preferred for the transfer.
                if (know.mustHaveCard(partnerSeat, highestNonTrumpCard)) {
                    partnerKnownHighCards.add(highestNonTrumpCard);
                } else if (know.mightHaveCard(partnerSeat,
                        highestNonTrumpCard)) {
                    partnerHighCards.add(highestNonTrumpCard);
                }
            }
        }
        if (DEBUG) {
            System.err.println("partnerHigh: " + partnerKnownHighCards
                    + ", partnerPosHigh: " + partnerHighCards);
        }
        // transfer to partners high card (if known)
        if (!partnerKnownHighCards.isEmpty()) {
            Card card = tryTransfer(partnerKnownHighCards);
            if (card != null) {
                if (DEBUG) {
                    System.err.println(
                            "transferring to high card from parther using "
                                    + card);
                }
                return card;
            }
        }
        // partner might have a high card
        if (!partnerHighCards.isEmpty()) {
            Card card = tryTrumpTransfer(activeTrumps, opponentTrumps);
            if (card != null) {
                if (DEBUG) {
                    System.err.println(
                            "transferring to partner high trump using " + card);
                }
                return card;
            }
            // try to draw trump signal
            card = tryDrawSignalCard(activeTrumps);
            if (card != null) {
                if (DEBUG) {
                    System.err.println("drawing signal card using " + card);
                }
                return card;
            }
            int trick = know.getTrick();
            // Before trick 2 there is too little information to guess, so null is returned and
            // open continues with its later rules.
            if (trick < 2) {
                return null;
            }
            if (DEBUG) {
                System.err.println("partner possible high: " + partnerHighCards);
            }
            card = tryBestTransfer(partnerHighCards);
            if (card != null) {
                if (DEBUG) {
                    System.err
                            .println("transferring to possible high card from parther using "
                                    + card);
                }
                return card;
            }
        }
        return null;
    }

    /**
     * Leads our lowest trump so that partner can take over the lead. This requires that the
     * opponents have no active trumps, that at least two trumps are active, that it is trick 3 or
     * later, and that the opponents have won no trick. With the brother-murder condition at least
     * four active trumps are needed.
     */
    private Card tryTrumpTransfer(Cards activeTrumps, Cards opponentTrumps) {
        int mySeat = know.getMySeat();
        int myTeam = mySeat % 2;
        int partnerSeat = (mySeat + 2) % 4;
        int opponentTeam = (myTeam + 1) % 2;
        if (DEBUG) {
            System.err.println("possible trump transfer");
        }
        Suit trump = know.getTrump();
        if (!opponentTrumps.isEmpty() || activeTrumps.size() < 2
                || theModel.getTrick() < 3
                || know.getTeamTrickCount(opponentTeam) != 0) {
            // opponents have trump left | not enough trump | too early |
            // opponents already took a trick
            return null;
        }
        if (know.isBrotherMurder() && activeTrumps.size() < 4) {
            return null;
        }
        Cards myTrumps = know.getMyCards().getCardsOfSuit(trump);
        // Since the opponents hold no active trumps at this point, every active trump not in our
        // hand is counted as partner's.
        Cards partnerTrumps = new Cards(activeTrumps);
        partnerTrumps.removeAll(myTrumps);
        // Without a trump of our own there is nothing to lead. If partner already won a trick,
        // both of us need at least two trumps.
        if (myTrumps.isEmpty()
                || (know.getTrickCount(partnerSeat) != 0
                        && (partnerTrumps.size() < 2 || myTrumps.size() < 2))) {
            // partner already won a trick and there is not enough trump
            // between us
            return null;
        }
        Card lowestTrump = getLowestTrump(myTrumps);
        if (DEBUG) {
            System.err.println("  partner trumps: " + partnerTrumps);
        }
        // Partner must be able to overtake our lowest trump. If partner has none left, the lead is
        // still made in trick 2 or 3.
        if (!partnerTrumps.isEmpty()) {
            Card highestPartnerTrump = getHighestTrumpCard(partnerTrumps);
            if (!KlaverjasRules.isBetterTrumpFace(
                    highestPartnerTrump.getFace(), lowestTrump.getFace())) {
                // partner cannot take over our lowest trump
                return null;
            }
        } else if (know.getTrick() != 2 && know.getTrick() != 3) {
            return null;
        }
        return lowestTrump;
    }

    /**
     * In trick 1 or 2, if all active trumps are ours and we hold at least three, we lead our
     * highest trump. The bound below 8 excludes the case where no trump has been played yet.
     */
    private Card tryDrawSignalCard(Cards activeTrumps) {
        if (DEBUG) {
            System.err.println("tryDrawSignalCard: " + activeTrumps);
        }
        int trick = theModel.getTrick();
        if (trick >= 1 && trick <= 2 && activeTrumps.size() < 8) {
            Cards myTrumps = know.getMyCards()
                    .getCardsOfSuit(know.getTrump());
            if (activeTrumps.size() == myTrumps.size()
                    && myTrumps.size() >= 3) {
                // all remaining trumps are ours
                return getHighestTrumpCard(myTrumps);
            }
        }
        if (DEBUG) {
            System.err.println("Cannot draw signal card");
        }
        return null;
    }

    /**
     * Opponent trumping is accepted when they hold no more active trumps than our team and at most
     * two.
     */
    private boolean isOpponentTrumpProfitable() {
        Suit trump = know.getTrump();
        Cards activeCards = getActiveCards();
        Cards trumps = activeCards.getCardsOfSuit(trump);
        int myTeam = know.getMySeat() % 2;
        int opponentTeam = (myTeam + 1) % 2;
        Cards opponentTrumps = know.onlyCardsFromTeam(opponentTeam, trumps);
        Cards myTrumps = know.onlyCardsFromTeam(myTeam, trumps);
        return opponentTrumps.size() <= myTrumps.size()
                && opponentTrumps.size() <= 2;
    }

    /**
     * An opponent trump is not counted as likely when the opponents have none, or when partner
     * made trump and the single trump counted for the opponents might still be in partner's hand.
     */
    private boolean isOpponentTrumpLikely() {
        Suit trump = know.getTrump();
        Cards activeCards = getActiveCards();
        Cards trumps = activeCards.getCardsOfSuit(trump);
        int mySeat = know.getMySeat();
        int myTeam = mySeat % 2;
        int partnerSeat = (mySeat + 2) % 4;
        int opponentTeam = (myTeam + 1) % 2;
        Cards opponentTrumps = know.onlyCardsFromTeam(opponentTeam, trumps);
        if (opponentTrumps.isEmpty()) {
            return false;
        }
        if (theModel.getTrumpMaker() == partnerSeat
                && opponentTrumps.size() == 1 && know.mightHaveCard(partnerSeat,
                        opponentTrumps.get(0))) {
            // partner might still have that one trump
            return false;
        }
        return true;
    }

    /**
     * Tries partner's signalled suits in the order the knowledge returns them, then the suits of
     * the given high cards in their iteration order. The first suit in which we can play a card
     * decides.
     */
    private Card tryTransfer(Cards partnerCards) {
        int partnerSeat = (mySeat + 2) % 4;
        List<Suit> signalSuits = know.getSignalledSuits(partnerSeat);
        if (DEBUG) {
            System.err.println("signalSuits: " + signalSuits);
        }

        // first try the signalled suits, in order
        for (Suit suit : signalSuits) {
            Card transferCard = tryTransfer(partnerCards, suit);
            if (transferCard != null) {
                if (DEBUG) {
                    System.err.println("tryTransfer: play into partners high card: "
                            + transferCard + " to signal suit " + suit);
                }
                return transferCard;
            }
        }

        // then try any suit
        for (Card card : partnerCards) {
            Card transferCard = tryTransfer(partnerCards, card.getSuit());
            if (transferCard != null) {
                if (DEBUG) {
                    System.err.println("tryTransfer: play into partners high card: "
                            + transferCard + " to " + card);
                }
                return transferCard;
            }
        }
        return null;
    }

    /**
     * Plays our lowest card of the given suit, if we have any.
     */
    private Card tryTransfer(Cards partnerCards, Suit suit) {
        Cards candidates = know.getMyCards().getCardsOfSuit(suit);
        if (!candidates.isEmpty()) {
            return getLowestCard(candidates);
        }
        return null;
    }

    /**
     * Picks the best card to play into a high card partner might have.
     */
    private Card tryBestTransfer(Cards partnerCards) {
        int nextSeat = (mySeat + 1) % 4;
        int prevSeat = (nextSeat + 2) % 4;

        Cards myCards = know.getMyCards();

        Card bestCard = null;
        int bestUnlikelySeen = 0;

        for (Card card : partnerCards) {
            Suit suit = card.getSuit();
            Cards candidates = myCards.getCardsOfSuit(suit);
            if (!candidates.isEmpty()) {
                Card lowestCard = getLowestCard(candidates);

                // A ten would itself be a valuable lead into partner's uncertain high card, so
                // suits where our lowest card is the ten are skipped.
                if (lowestCard.getFace() == Face.TEN) {
                    continue;
                }

                boolean nextCouldHave = know.mightHaveCard(nextSeat, card);
                boolean prevCouldHave = know.mightHaveCard(prevSeat, card);

                // 1 when neither opponent can hold the high card
                int currentUnlikelySeen = (!nextCouldHave && !prevCouldHave) ? 1 : 0;

                // A candidate replaces the chosen one when none is chosen yet, when it upgrades
                // the flag from 0 to 1, or when both flags match and the chosen card's face
                // outranks the new partner card's face by isBetterRegularFace.
                if (bestCard != null
                        && (bestUnlikelySeen != 0 || currentUnlikelySeen == 0)
                        && (bestUnlikelySeen != currentUnlikelySeen
                                || !KlaverjasRules.isBetterRegularFace(
                                        bestCard.getFace(), card.getFace()))) {
                    continue;
                }

                // By Java precedence the test below reads "(next may hold the ace and previous the
                // king) or (previous may hold the ace and next the king)". In that case leading
                // the queen into partner's possible ace is skipped.
                if (bestUnlikelySeen == 0
                        && lowestCard.getFace() == Face.QUEEN
                        && card.getFace() == Face.ACE) {
                    // the king might be played by the other opponent
                    Card kingCard = Card.getCard(Face.KING, suit);
                    if (nextCouldHave && know.mightHaveCard(prevSeat, kingCard)
                            ||
                            prevCouldHave
                                    && know.mightHaveCard(nextSeat, kingCard)) {
                        if (DEBUG) {
                            System.err.println(
                                    "tryLowestTransfer: playing " + lowestCard
                                            + " is too risky");
                        }
                        continue;
                    }
                }

                if (DEBUG) {
                    System.err.println("tryLowestTransfer: play into partners high card: "
                            + lowestCard + " for " + card);
                }
                bestCard = lowestCard;
                bestUnlikelySeen = currentUnlikelySeen;
            }
        }
        return bestCard;
    }

    /**
     * Second- or third-hand play. A trump lead goes to trumpTrick, and a trick already won by a
     * trump goes to trickAlreadyTrumped. Otherwise we follow suit when we can, and when void we
     * decide whether to trump, signal or discard.
     */
    private Card follow(Cards legalCards) {
        if (DEBUG) {
            System.err.println("follow");
        }
        Suit trump = know.getTrump();

        Suit trickSuit = know.getTrickStartingCard().getSuit();

        if (trickSuit == trump) {
            return trumpTrick(legalCards);
        }

        KlaverjasVariant variant = know.getVariant();
        if (know.getTrickWinningCard().getSuit() == trump) {
            return trickAlreadyTrumped();
        }

        Cards myCards = know.getMyCards();
        Cards myTrumps = myCards.getCardsOfSuit(trump);
        Cards cards = myCards.getCardsOfSuit(trickSuit);

        if (cards.isEmpty()) {
            // we cannot follow suit
            if (!myTrumps.isEmpty()) {
                // In non-Rotterdam play with partner winning, trumping is optional and mightTrump
                // may return null, which falls through to signalling and discarding. Otherwise
                // mustTrump picks the trump.
                if (!variant.isRotterdams() && partnerIsTrickWinner()) {
                    Card trumpingCard = mightTrump(legalCards);
                    if (trumpingCard != null) {
                        return trumpingCard;
                    }
                } else {
                    return mustTrump();
                }
            }
            // otherwise, see if we can signal or fatten the trick
            Card signal = mightSignal();
            if (signal != null) {
                return signal;
            }
            Card card = mightFattenTrick(legalCards);
            // A ten or ace chosen as discard is replaced by our lowest trump when at least three
            // trumps are legal, so high non-trump points are not given away.
            if (card != null && (card.getFace() == Face.TEN
                    || card.getFace() == Face.ACE)) {
                Cards candidates = legalCards
                        .getCardsOfSuit(know.getTrump());
                if (DEBUG) {
                    System.err.println(
                            "sacrificing high card? trumps=" + candidates);
                }
                if (candidates.size() >= 3) {
                    card = getLowestTrump(candidates);
                    if (DEBUG) {
                        System.err.println(
                                "refusing to sacrifice high-point card, playing trump: "
                                        + card);
                    }
                }
            }
            return card;
        } else {
            return followSuit(cards);
        }
    }

    /**
     * While our team holds the trick, returns the lowest card of a non-trump suit in which we hold
     * the ace, if that card is a nine or lower by Face order.
     */
    private Card mightSignal() {
        if (DEBUG) {
            System.err.println("might signal");
        }
        // Parity comparison: the winner is on our team, and since we have not played yet it is
        // partner.
        if (know.getTrickWinner() % 2 != mySeat % 2) {
            if (DEBUG) {
                System.err.println("  not my partners trick -> not signalling");
            }
            return null;
        }
        Suit trump = know.getTrump();
        Cards myCards = know.getMyCards();
        for (Suit suit : Suit.values()) {
            if (suit == trump) {
                continue;
            }
            Cards cardsOfSuit = myCards.getCardsOfSuit(suit);
            if (cardsOfSuit.contains(new Card(Face.ACE, suit))) {
                Card lowestCard = getLowestRegularCard(cardsOfSuit);
                // Compares by Face declaration order, not by trick rank.
                if (lowestCard.getFace().ordinal() <= Face.NINE
                        .ordinal()) {
                    // low card of a suit in which we hold the ace
                    return lowestCard;
                }
            }
        }
        return null;
    }

    /**
     * Last-hand play. If partner is winning, the trick is fattened. After a first-trick
     * nine-of-trump lead by the trump maker we play a safe trump. Otherwise every legal card is
     * scored, the best ties are collected, and one of them is chosen.
     */
    private Card close(Cards legalCards) {
        if (DEBUG) {
            System.err.println("close: " + legalCards);
        }
        if (partnerIsTrickWinner()) {
            return fattenTrick(legalCards);
        }
        Suit trump = know.getTrump();
        Card trickCard = know.getTrickStartingCard();
        if (trickCard.getSuit() == trump) {
            // lead card is a trump
            if (legalCards.get(0).getSuit() == trump) {
                if (know.getTrick() == 0 && know
                        .getTrumpMaker() == know.getTrickStarter()) {
                    if (trickCard.getFace() == Face.NINE) {
                        return playSafeRoemCardAfterOpeningNine(legalCards);
                    }
                }
            }
        }
        Cards candidates = new Cards();
        int opponentTeam = (mySeat + 1) % 2;
        // Trumps that either opponent might still hold, according to the knowledge for their team.
        Cards possibleOpponentTrumps = know
                .getPossibleTeamCards(opponentTeam).getCardsOfSuit(trump);
        int bestValue = Integer.MIN_VALUE;
        boolean trickTakenWithTrump = false;
        for (Card legalCard : legalCards) {
            int value;
            int roemIncrease = calcRoemWithCard(legalCard);
            int points = KlaverjasRules.getCardPoints(legalCard, trump);
            // A winning card scores 20 plus the roem it adds, minus its points if it is a trump,
            // so cheap trumps are preferred. For example, a winning non-trump that adds 20 roem
            // scores 40.
            if (takesTrick(legalCard)) {
                if (legalCard.getSuit() == trump) {
                    value = 20 - points + roemIncrease;
                    trickTakenWithTrump = true;
                } else {
                    value = 20 + roemIncrease;
                }
                // While the opponents may still hold the jack of trump, winning with a high-point
                // trump is rewarded with twice its points.
                if (legalCard.getSuit() == trump && possibleOpponentTrumps
                        .containsFace(Face.JACK)) {
                    value += points * 2;
                }
            } else {
                // A losing card scores minus its points and minus the roem it gives away, so the
                // cheapest discard ranks highest.
                value = -points - roemIncrease;
                // When a ten is led and its ace is still in play, a queen or king discard gets 5
                // extra. This applies only if we do not hold both queen and king and neither is on
                // the table.
                if (trickCard.getFace() == Face.TEN
                        && know.isCardInPlay(
                                Card.getCard(Face.ACE, trickCard.getSuit()))
                        && (legalCard.getFace() == Face.QUEEN
                                || legalCard.getFace() == Face.KING)) {
                    if ((!legalCards.containsFace(Face.QUEEN)
                            || !legalCards.containsFace(Face.KING))
                            && (!theModel.getTableCards()
                                    .containsFace(Face.QUEEN))
                            && (!theModel.getTableCards()
                                    .containsFace(Face.KING))) {
                        if (DEBUG) {
                            System.err.println(
                                    "try to avoid ace/king/queen combo in future");
                        }
                        value += 5;
                    }
                }
                if (legalCard.getFace() != Face.TEN) {
                    Cards ourCards = theModel.getPlayerCards(mySeat);
                    Cards ourSuitCards = ourCards
                            .getCardsOfSuit(legalCard.getSuit());
                    // A discard that leaves only the ten in a two-card suit loses 10 when either
                    // opponent seat might hold that ace. Team t occupies seats t and t + 2; for
                    // example, seat 0's opponents are seats 1 and 3.
                    if (ourSuitCards.size() == 2 && ourSuitCards
                            .containsFace(Face.TEN)) {
                        // we could lose our ten to the ace
                        Card aceCard = Card.getCard(Face.ACE,
                                legalCard.getSuit());
                        if (know.mightHaveCard(opponentTeam, aceCard)
                                || know.mightHaveCard(opponentTeam + 2,
                                        aceCard)) {
                            value -= 10;
                        }
                    }
                }
            }
            if (DEBUG) {
                System.err.println("value of " + legalCard + ": " + value);
            }
            // Equal scores are collected together and a higher score resets the list, so
            // candidates holds every card with the best score.
            if (value == bestValue) {
                candidates.add(legalCard);
                continue;
            }
            if (value > bestValue) {
                candidates.clear();
                candidates.add(legalCard);
                bestValue = value;
            }
        }
        if (candidates.size() == 0) {
            return null;
        }
        // When a trump takes the trick, the first best candidate is played as is.
        if (candidates.size() == 1 || trickTakenWithTrump) {
            return candidates.get(0);
        }
        // Among tied non-trump candidates the highest regular card is played. An ace is swapped
        // for the lowest candidate when no ten is among the candidates and the opponents have no
        // active trumps.
        Card bestCard = getHighestRegularCard(candidates);
        if (bestCard.getFace() == Face.ACE
                && !candidates.containsFace(Face.TEN)
                && getOpponentTrumps().size() == 0) {
            bestCard = getLowestRegularCard(candidates);
        }
        return bestCard;
    }

    /**
     * The trick is already won by a trump. If we cannot overtrump, we discard, or undertrump when
     * trumps are all we may play. We overtrump in Rotterdam play, when an opponent is winning, or
     * when partner is unlikely to keep the trick; otherwise we fatten partner's trick.
     */
    private Card trickAlreadyTrumped() {
        if (DEBUG) {
            System.err.println("trickAlreadyTrumped");
        }
        Cards legalCards = know.getLegalCards();
        Suit trump = know.getTrump();
        KlaverjasVariant variant = know.getVariant();
        Cards cardsOfSuit = legalCards.getCardsOfSuit(trump);
        Card trickWinningCard = know.getTrickWinningCard();
        Cards betterCards = getBetterTrumps(trickWinningCard.getFace(),
                cardsOfSuit);

        if (betterCards.isEmpty()) {
            // cannot overtrump
            if (cardsOfSuit.isEmpty() || cardsOfSuit.size() != legalCards
                    .size()) {
                return ditchCard(legalCards);
            } else {
                return underTrump(cardsOfSuit);
            }
        }
        if (variant.isRotterdams()
                || !partnerIsTrickWinner() || !partnerProbablyTakesTrick(false)) {
            return overTrump(betterCards);
        }
        // partner probably takes the trick
        return fattenTrick(legalCards);
    }

    /**
     * Handles a trump lead while we play second or third: follow suit with trumps if possible,
     * otherwise signal or discard.
     */
    private Card trumpTrick(Cards legalCards) {
        if (DEBUG) {
            System.err.println("trumpTrick");
        }
        Card trickCard = legalCards.get(0);
        if (trickCard.getSuit() == know.getTrump()) {
            return followSuit(legalCards);
        } else {
            // check if we can signal
            Card signal = mightSignal();
            if (signal != null) {
                return signal;
            }
            // check if we can fatten the trick
            return mightFattenTrick(legalCards);
        }
    }

    /**
     * Normally plays the cheapest overtrump. When exactly one candidate is worth under 10 trump
     * points and others exist, it plays the highest candidate instead, if the opponents have no
     * remaining trumps or their best remaining trump outranks our highest.
     */
    private Card overTrump(Cards legalCards) {
        if (DEBUG) {
            System.err.println("overTrump: " + legalCards);
        }
        Cards lowTrumps = getLowPointTrumps(legalCards);
        int lowSize = lowTrumps.size();
        if (lowSize == 1 && legalCards.size() > lowSize) {
            Suit trump = know.getTrump();
            Cards allRegularTrumps = know.getRemainingCards(trump);
            int oppTeam = (mySeat + 1) % 2;
            Card highestCard = getHighestTrumpCard(legalCards);
            Cards oppRegularTrumps = know
                    .onlyCardsFromTeam(oppTeam, allRegularTrumps);
            if (oppRegularTrumps.isEmpty() || KlaverjasRules
                    .isBetterTrumpFace(getHighestTrumpCard(oppRegularTrumps)
                            .getFace(), highestCard.getFace())) {
                return highestCard;
            }
        }
        // just play lowest overtrump card
        return getLowestTrump(legalCards);
    }

    /**
     * Trumps worth fewer than 10 trump points by face.
     */
    private Cards getLowPointTrumps(Cards legalCards) {
        Cards result = new Cards();
        for (Card legalCard : legalCards) {
            if (KlaverjasRules.getTrumpPoints(legalCard.getFace()) < 10) {
                result.add(legalCard);
            }
        }
        return result;
    }

    private Card underTrump(Cards legalCards) {
        if (DEBUG) {
            System.err.println("underTrump");
        }
        // Takes the lowest trump from the knowledge's full legal set.
        return getLowestTrump(know.getLegalCards());
    }

    private Card ditchCard(Cards legalCards) {
        if (DEBUG) {
            System.err.println("ditchRegularCard");
        }
        return mightFattenTrick(legalCards);
    }

    /**
     * If partner probably wins, the trick is fattened, except when partner is attempting a pit,
     * where the lowest card is played. If partner does not probably win, a signal card is
     * preferred, then the lowest card that is not top of its suit.
     */
    private Card mightFattenTrick(Cards legalCards) {
        if (DEBUG) {
            System.err.println("mightFattenTrick, legal: " + legalCards);
        }
        if (partnerProbablyTakesTrick(false)) {
            if (know.isPitAttemptByPartner()) {
                return getLowestCard(legalCards);
            }
            return fattenTrick(legalCards);
        }
        // maybe we can signal?
        Cards signalCards = getSignalCards(legalCards, false);
        if (!signalCards.isEmpty()) {
            if (DEBUG) {
                System.err.println(
                        "signalling with: " + signalCards.get(0));
            }
            return signalCards.get(0);
        }
        Card result = getLowestCardAvoidTrickTakingCards(legalCards);
        if (DEBUG) {
            System.err.println("no signal cards, returning lowest legal card: "
                    + result);
        }
        return result;
    }

    /**
     * Adds points or roem to a trick that our team is expected to win. The candidate set is copied
     * first, so removing the nine or queen of trump below does not change the caller's set.
     */
    private Card fattenTrick(Cards optionalCards) {
        Cards legalCards = new Cards(optionalCards);
        if (DEBUG) {
            System.err.println("fattenTrick");
        }
        // opponents are far ahead in roem
        int myTeam = mySeat % 2;
        int opponentTeam = (myTeam + 1) % 2;
        // When the opponents lead in roem by 200 or more, the highest regular card among those
        // adding the least roem is played.
        if (theModel.getRoem(opponentTeam)
                - theModel.getRoem(myTeam) >= 200) {
            Cards lowCards = getLowRoemCards(legalCards, false);
            return getHighestRegularCard(lowCards);
        }
        // play a non-trump singleton ten while its ace is still out
        Card singletonTen = findNonTrumpSingleton(optionalCards, Face.TEN);
        if (singletonTen != null && know
                .getRemainingCards(singletonTen.getSuit())
                .containsFace(Face.ACE)) {
            if (DEBUG) {
                System.err.println("play singleton ten:" + singletonTen);
            }
            return singletonTen;
        }

        Suit trump = know.getTrump();
        Suit trickSuit = know.getTrickStartingCard().getSuit();
        boolean oppHasTrump = true;
        // Following a trump lead with more than one legal card, the nine of trump is taken out of
        // the candidates.
        if (trickSuit == trump
                && legalCards.getCard(0).getSuit() == trickSuit
                && legalCards.size() > 1
                && legalCards.containsFace(Face.NINE)) {
            // keep the nine of trump
            legalCards.remove(Card.getCard(Face.NINE, trump));
        }
        Cards nonTrumpCards = legalCards.getCardsOfOtherSuit(trump);
        Cards highRoemCards;
        // Non-trump roem cards are preferred, including possible roem from the later players. With
        // only trumps, direct roem is tried first and possible roem only if that finds nothing.
        if (nonTrumpCards.isEmpty()) {
            highRoemCards = getHighRoemCards(optionalCards, false);
            if (highRoemCards.isEmpty()) {
                highRoemCards = getHighRoemCards(legalCards, true);
            }
        } else {
            highRoemCards = getHighRoemCards(nonTrumpCards, true);
        }
        if (DEBUG) {
            System.err.println("highRoemCards: " + highRoemCards);
        }
        Card bestCard;
        if (!highRoemCards.isEmpty()) {
            bestCard = getHighestRegularCard(highRoemCards);
        } else {
            // Without a roem card, a signal is made on partner's trick if one is available.
            Cards signalCards = getSignalCards(legalCards, true);
            if (!signalCards.isEmpty()) {
                if (DEBUG) {
                    System.err.println("signalling on partners trick with "
                            + signalCards.get(0));
                }
                return signalCards.get(0);
            }
            EnumSet<Suit> trickTakingSuits = EnumSet.noneOf(Suit.class);
            Cards trickTakingCards = new Cards();
            for (Card card : legalCards) {
                if (mightTakeATrick(card)) {
                    trickTakingSuits.add(card.getSuit());
                    trickTakingCards.add(card);
                }
            }
            if (DEBUG) {
                System.err.println("legal: " + legalCards
                        + ", trick taking suits: " + trickTakingSuits);
            }
            // Records whether the opponents have no remaining trumps; this affects the penalty
            // below.
            if (know.onlyCardsFromTeam(opponentTeam,
                    know.getRemainingCards(know.getTrump())).size() < 1) {
                oppHasTrump = false;
            }
            bestCard = null;
            int bestPoints = Integer.MIN_VALUE;
            for (Card card : legalCards) {
                int points = KlaverjasRules.getCardPoints(card, trump);
                // Cards that might win a later trick are kept back, except an ace whose ten is
                // also legal.
                if (trickTakingCards.contains(card)
                        && (card.getFace() != Face.ACE || !legalCards
                                .contains(Card.getCard(Face.TEN, card.getSuit())))) {
                    if (DEBUG) {
                        System.err.println("skipping " + card
                                + " because it might take a trick.");
                    }
                    continue;
                }
                Suit suit = card.getSuit();
                // With no opponent trumps left, every card in a suit holding a possible winner
                // loses 50, so other suits are discarded first.
                if (trickTakingSuits.contains(suit) && !oppHasTrump) {
                    points -= 50;
                }
                // Only non-trump cards can become bestCard here; the one with the most points
                // after penalties wins.
                if (card.getSuit() != trump) {
                    if (DEBUG) {
                        System.err.println("not trump: " + card
                                + ", best is currently " + bestCard);
                    }
                    Cards remainingCards = know.getRemainingCards(suit);
                    if (card.getFace() == Face.ACE) {
                        remainingCards.remove(card);
                    }
                    if (points > bestPoints) {
                        bestCard = card;
                        bestPoints = points;
                    }
                }
            }
        }
        // If no card was picked, the queen of trump may be removed before safeCard chooses. This
        // happens when following a trump lead with at least two legal cards including a queen, and
        // the opponents have no trumps left or their best trump does not beat the queen.
        if (bestCard == null) {
            if (legalCards.get(0).getSuit() == trickSuit && trickSuit == trump
                    && legalCards.size() >= 2
                    && legalCards.containsFace(Face.QUEEN)) {
                Cards remainingTrumps = know.getRemainingCards(trump);
                Cards oppTrumps = know.onlyCardsFromTeam(opponentTeam,
                        remainingTrumps);
                if (oppTrumps.size() == 0) {
                    legalCards.remove(Card.getCard(Face.QUEEN, trump));
                } else if (!KlaverjasRules.isBetterTrumpFace(
                        getHighestTrumpCard(oppTrumps).getFace(), Face.QUEEN)) {
                    legalCards.remove(Card.getCard(Face.QUEEN, trump));
                }
            }
            bestCard = safeCard(legalCards, false);
        }
        if (DEBUG) {
            System.err.println(
                    "fattest of " + legalCards + " = " + bestCard);
        }
        return bestCard;
    }

    /**
     * Returns the lone card of the first non-trump suit, in Suit enum order, that holds exactly
     * one of the given cards and matches the wanted face. A null face accepts any card.
     */
    private Card findNonTrumpSingleton(Cards optionalCards, Face preferredFace) {
        Suit trump = know.getTrump();
        for (Suit suit : Suit.values()) {
            if (suit == trump) {
                continue;
            }
            Cards cardsOfSuit = optionalCards.getCardsOfSuit(suit);
            if (cardsOfSuit.size() == 1) {
                Card singleton = cardsOfSuit.get(0);
                if (preferredFace == null
                        || singleton.getFace() == preferredFace) {
                    return singleton;
                }
            }
        }

        return null;
    }

    /**
     * Trumps always count as possible winners. A non-trump card counts only if it is the highest
     * remaining card of its suit. It then counts if neither opponent may have trump, or, with more
     * than two cards of the suit remaining, if partner is attempting a pit, no trumps remain, or
     * the next highest card is not ours.
     */
    private boolean mightTakeATrick(Card card) {
        Suit trump = know.getTrump();
        if (card.getSuit() == trump) {
            return true;
        }
        Cards remaining = know.getRemainingCards(card.getSuit());
        Card highest = getHighestRegularCard(remaining);
        int nextPlayer = (mySeat + 1) % 4;
        int prevPlayer = (mySeat + 3) % 4;
        boolean opponentsMayHaveTrump = know
                .anyCardsOfSuit(nextPlayer, trump)
                || know.anyCardsOfSuit(prevPlayer, trump);
        if (DEBUG) {
            System.err.println("mightTakeATrick " + card + " from "
                    + remaining);
        }
        if (highest.getFace() == card.getFace()) {
            if (!opponentsMayHaveTrump) {
                return true;
            }
            if (remaining.size() > 2) {
                if (know.isPitAttemptByPartner()) {
                    return true;
                }
                Cards trumps = know.getRemainingCards(trump);
                if (trumps.isEmpty()) {
                    return true;
                }

                // check if next regular face is in our hand
                remaining.remove(card);
                Card next = getHighestRegularCard(remaining);
                Cards myCards = know.getMyCards();
                if (!myCards.contains(next)) {
                    return true;
                }
            }
        }
        if (DEBUG) {
            System.err.println("will probably not take a trick: " + card);
        }
        return false;
    }


    /**
     * Builds signal cards for partner's trick when we cannot follow the winning suit. On-signals
     * come first, then off-signals, and callers play the first. No signals are made from trick
     * index 4 on, when we lead, or when partner is not winning.
     */
    private Cards getSignalCards(Cards legalCards, boolean probablyTakesTrick) {
        if (DEBUG) {
            System.err.println(
                    "getSignalCards: " + legalCards + ", partnerTakesTrick: "
                            + probablyTakesTrick);
        }
        Cards result = new Cards();
        if (know.getTrick() >= 4) {
            if (DEBUG) {
                System.err.println("no signalling from trick 5");
            }
            return result;
        }
        if (know.getCurrentPlayer() == know.getTrickStarter()) {
            // we start the trick
            return result;
        }
        if (!partnerIsTrickWinner()) {
            return result;
        }
        Card trickWinningCard = know.getTrickWinningCard();
        Suit trickWinningSuit = trickWinningCard.getSuit();
        Card firstLegalCard = legalCards.get(0);
        // Holding the winning suit means we must follow it, so no free signal is possible.
        if (firstLegalCard.getSuit() == trickWinningSuit) {
            return result;
        }
        Cards nonTrumpCards = legalCards
                .getCardsOfOtherSuit(know.getTrump());
        if (nonTrumpCards.isEmpty()) {
            return result;
        }
        Cards onSignalCards = new Cards();
        Cards offSignalCards = new Cards();
        Cards myCards = know.getMyCards();
        for (Card legalCard : nonTrumpCards) {
            Suit suit = legalCard.getSuit();
            switch (legalCard.getFace()) {
            // A low card of a suit in which we hold the ace is an on-signal.
            case SEVEN:
            case EIGHT:
            case NINE:
                if (myCards.contains(new Card(Face.ACE, suit))) {
                    onSignalCards.add(legalCard);
                }
                break;
            case TEN:
                Card ace = new Card(Face.ACE, suit);
                // A ten is an off-signal only when partner probably takes the trick and the ace is
                // out of our hand but still in play.
                if (probablyTakesTrick) {
                    if (!myCards.contains(ace) && know.isCardInPlay(ace)) {
                        offSignalCards.add(legalCard);
                    }
                }
                break;
            case JACK:
            case QUEEN:
            case KING:
                if (DEBUG) {
                    System.err.println(
                            "contemplating off-signal for " + legalCard);
                }
                // A jack, queen or king is an off-signal for its suit unless we hold the ace, or
                // hold the ten with at most one other card of the suit. The continue skips to the
                // next card, past the switch.
                Cards cardsOfSuit = myCards.getCardsOfSuit(suit);
                if (cardsOfSuit.contains(new Card(Face.ACE, suit))
                        || (cardsOfSuit.contains(new Card(Face.TEN, suit))
                                && cardsOfSuit.size() <= 2)) {
                    continue;
                }
                if (DEBUG) {
                    System.err.println("adding  " + legalCard);
                }
                offSignalCards.add(legalCard);
                break;
            case ACE:
                if (DEBUG) {
                    System.err
                            .println("checking for on-signal ace " + legalCard);
                }
                // The ace is an on-signal only on a trick partner probably takes, with the ten in
                // our hand. We also need either to have made no signal yet or to hold the king of
                // the suit.
                if (probablyTakesTrick
                        && myCards.contains(new Card(Face.TEN, suit))) {
                    if (know.getSignalledSuits(know.getMySeat())
                            .isEmpty()
                            || myCards.contains(new Card(Face.KING, suit))) {
                        onSignalCards.add(legalCard);
                    }
                }
                if (DEBUG) {
                    System.err.println("not partners trick or no ten: "
                            + probablyTakesTrick + ", signalledSuits: "
                            + know.getSignalledSuits(know.getMySeat()));
                }
                break;
            }
        }
        result.addAll(onSignalCards);
        result.addAll(offSignalCards);
        return result;
    }

    /**
     * Picks a low-risk card. If the nine of trump is among the options, we play the lowest card
     * adding the least roem, falling back to a roem-only count when that card would be the nine.
     * After a first-trick nine-of-trump lead by the trump maker, the opening-nine rule applies. A
     * ten chosen by the first count is replaced by the lowest card from the roem-only count.
     */
    private Card safeCard(Cards optionalCards, boolean allowPartnerTake) {
        if (DEBUG) {
            System.err.println("safeCard: " + optionalCards);
        }
        Suit trump = know.getTrump();
        // try not to play the nine
        Card nine = Card.getCard(Face.NINE, trump);
        if (optionalCards.contains(nine)) {
            // play the lowest low-roem card unless it is the nine
            Cards lowRoemCards = getLowRoemCards(optionalCards, false);
            if (!lowRoemCards.isEmpty()) {
                Card lowestRoemCard = getLowestCard(lowRoemCards);
                if (!lowestRoemCard.equals(nine)) {
                    return lowestRoemCard;
                }
            }
            return getLowestCard(getLowRoemCards(optionalCards, true));
        }
        if (allowPartnerTake) {
            if (optionalCards.get(0).getSuit() == trump
                    && know.getTrick() == 0 && know
                            .getTrumpMaker() == know.getTrickStarter()) {
                Card trickStartingCard = know.getTrickStartingCard();
                if (trickStartingCard.getFace() == Face.NINE) {
                    return playSafeRoemCardAfterOpeningNine(optionalCards);
                }
            }
        }
        Card safeCard = getLowestCard(getLowRoemCards(optionalCards, false));
        if (safeCard.getFace() == Face.TEN) {
            safeCard = getLowestCard(getLowRoemCards(optionalCards, true));
        }
        return safeCard;
    }

    /**
     * Answers a first-trick nine-of-trump lead by the trump maker. The queen is played first, then
     * the king, chosen among the cards adding the least roem. Otherwise, as last player, the ace
     * is dropped from the candidates when at most two trumps lie on the table or the table holds
     * the king or queen. With both eight and seven left, the seven is played, otherwise the
     * highest remaining trump.
     */
    private Card playSafeRoemCardAfterOpeningNine(Cards legalCards) {
        Suit trump = know.getTrump();
        Cards lowRoemCards = getLowRoemCards(legalCards, true);
        if (lowRoemCards.containsFace(Face.QUEEN)) {
            if (DEBUG) {
                System.err.println(
                        "preventing later roem in 9/J combo by playing queen now");
            }
            return Card.getCard(Face.QUEEN, trump);
        }
        if (lowRoemCards.containsFace(Face.KING)) {
            if (DEBUG) {
                System.err.println(
                        "preventing later roem in 9/J combo by playing queen now");
            }
            return Card.getCard(Face.KING, trump);
        }
        if (DEBUG) {
            System.err.println("preventing later roem in 9/J combo by playing "
                    + "highest non-roem card from " + lowRoemCards);
        }
        if (lowRoemCards.size() > 1 && getSeatPosition() == 3) {
            // try not to waste the ace
            Cards tableTrumps = theModel.getTableCards()
                    .getCardsOfSuit(trump);
            if (tableTrumps.size() <= 2
                    || tableTrumps.containsFace(Face.KING)
                    || tableTrumps.containsFace(Face.QUEEN)) {
                lowRoemCards.removeCardsWithFace(Face.ACE);
            }
        }
        if (lowRoemCards.containsFace(Face.EIGHT)
                && lowRoemCards.containsFace(Face.SEVEN)) {
            return Card.getCard(Face.SEVEN, trump);
        }
        return getHighestTrumpCard(lowRoemCards);
    }

    /**
     * Position in the current trick: 0 for the starter up to 3 for the last player. For example,
     * seat 1 with starter 2 gives (1 - 2 + 4) % 4 = 3.
     */
    private int getSeatPosition() {
        return (mySeat - theModel.getTrickStarter() + 4) % 4;
    }

    /**
     * Picks the trump to play when trumping. A single legal card is returned at once.
     */
    private Card mustTrump() {
        if (DEBUG) {
            System.err.println("mustTrump");
        }
        Cards legalCards = know.getLegalCards();
        if (legalCards.size() == 1) {
            return legalCards.get(0);
        }
        Suit trump = know.getTrump();
        Cards ownTrumps = legalCards.getCardsOfSuit(trump);
        Cards remainingTrumps = know.getRemainingCards(trump);
        Cards possibleTrumps = know.getPossibleCards((mySeat + 1) % 4)
                .getCardsOfSuit(trump);
        Card lowestTrump = getLowestTrump(legalCards);
        // With at least two trumps remaining, the two highest are compared with our holding. With
        // both in hand, we play our highest when the next player has exactly one possible trump,
        // or (by precedence) may hold the king while our lowest trump is the queen. Without the
        // top trump but with at least three, we also play our highest.
        if (remainingTrumps.size() >= 2) {
            Card highestTrump = getHighestTrumpCard(remainingTrumps);
            remainingTrumps.remove(highestTrump);
            Card secondHighestTrump = getHighestTrumpCard(remainingTrumps);
            if (ownTrumps.contains(highestTrump)) {
                if (ownTrumps.contains(secondHighestTrump) && (
                        possibleTrumps.size() == 1
                                || possibleTrumps.containsFace(Face.KING)
                                        && lowestTrump.getFace() == Face.QUEEN)) {
                    if (DEBUG) {
                        System.err
                                .println("Play high trump to avoid overtrump");
                    }
                    return getHighestTrumpCard(ownTrumps);
                }
            } else if (ownTrumps.size() >= 3
                    && !ownTrumps.contains(highestTrump)) {
                if (DEBUG) {
                    System.err.println(
                            "we do not have the highest trump, play our highest");
                }
                return getHighestTrumpCard(ownTrumps);
            }
            Card trickCard = know.getTrickStartingCard();
            Card highestOwnTrump = getHighestTrumpCard(ownTrumps);
            Card trickWinningCard = know.getTrickWinningCard();
            // With exactly two trumps, on a non-trump lead where our higher trump beats the
            // winning card, the other trump is checked. If it is worth 10 or more trump points and
            // is not top of its suit, it is played so that it does not fall later.
            if (ownTrumps.size() == 2 && trickCard.getSuit() != trump
                    && KlaverjasRules.isBetter(highestOwnTrump,
                            trickWinningCard, trump)) {
                ownTrumps.remove(lowestTrump);
                Card lastTrump = ownTrumps.get(0);
                if (KlaverjasRules.getTrumpPoints(
                        lastTrump.getFace()) >= 10) {
                    if (DEBUG) {
                        System.err.println(
                                "do not accidentally sacrifice high point trump "
                                        + lastTrump);
                    }
                    highestOwnTrump = getHighestTrumpCard(ownTrumps);
                    if (!cardIsTop(highestOwnTrump)) {
                        return highestOwnTrump;
                    }
                }
            }
        }

        return lowestTrump;
    }

    /**
     * Decides whether to trump when we may choose. We trump if the next player could beat the lead
     * with a card that adds roem, if a cross-ruff can take all remaining tricks, or on the first
     * trick holding one trump while the next player may hold the ace. Otherwise we signal, or
     * return null so follow discards.
     */
    private Card mightTrump(Cards legalCards) {
        if (DEBUG) {
            System.err.println("mightTrump");
        }
        if (partnerProbablyTakesTrick(false)) {
            if (DEBUG) {
                System.err.println("partnerProbablyTakesTrick");
            }
            return fattenTrick(legalCards);
        }
        Suit trump = theModel.getTrump();
        Cards cardsOfSuit = legalCards.getCardsOfSuit(trump);
        if (!cardsOfSuit.isEmpty()) {
            Card trickStartingCard = know.getTrickStartingCard();
            Suit suit = trickStartingCard.getSuit();
            Cards possibleClosers = know.getPossibleCards((mySeat + 1) % 4)
                    .getCardsOfSuit(suit);
            if (DEBUG) {
                System.err.println("possibleClosers:" + possibleClosers);
            }
            for (Card possibleCloser : possibleClosers) {
                // The next player would close the trick. If one of their possible cards of the led
                // suit both adds roem and beats the lead, we trump to stop that roem going to
                // them.
                if (calcRoemWithCard(possibleCloser) > 0 && KlaverjasRules
                        .isBetterRegularFace(possibleCloser.getFace(),
                                trickStartingCard.getFace())) {
                    if (DEBUG) {
                        System.err.println(
                                "play trump to avoid losing roem trick");
                    }
                    return mustTrump();
                }
            }
            int trick = theModel.getTrick();
            int tricksLeft = 8 - trick;
            Cards remainingTrumps = know.getRemainingCards(trump);
            if (DEBUG) {
                System.err.println("remainingTrumps: " + remainingTrumps);
            }
            if (DEBUG) {
                System.err.println("tricksLeft: " + tricksLeft);
            }
            // Java precedence groups this as "trumps remaining ≥ tricks left, or (more than three
            // tricks left and trumps remaining > 7 - trick)". For example, at trick 4 with four
            // trumps remaining, 4 ≥ 4 holds.
            if (remainingTrumps.size() >= tricksLeft || tricksLeft > 3
                    && remainingTrumps.size() > 7 - trick) {
                // cross-ruff if the opponents have no trumps
                if (!know.anyCardsOfSuit((mySeat + 1) % 4, trump)
                        && !know.anyCardsOfSuit((mySeat + 3) % 4, trump)) {
                    if (DEBUG) {
                        System.err.println(
                                "Try to cross-ruff all remaining tricks");
                    }
                    return mustTrump();
                }
            }

            if (trick == 0 && cardsOfSuit.size() == 1
                    && possibleClosers.containsFace(Face.ACE)) {
                return mustTrump();
            }
        }
        Cards signalCards = getSignalCards(legalCards, false);
        if (!signalCards.isEmpty()) {
            return signalCards.get(0);
        }

        return null;
    }

    private boolean opponentsHaveTrump() {
        Cards oppTrumps = getOpponentTrumps();
        return !oppTrumps.isEmpty();
    }

    /**
     * Plays a card of the led suit. When partner probably wins, it adds roem or points. Otherwise
     * it takes the trick with the best winning card, or tries to win this trick and the next, or
     * plays safe.
     */
    private Card followSuit(Cards ownCards) {
        Suit trump = know.getTrump();
        if (DEBUG) {
            System.err.println("followSuit: " + ownCards);
        }
        if (partnerProbablyTakesTrick(false)) {
            if (DEBUG) {
                System.err.println("partner probably takes trick");
            }
            Card nineTrump = Card.getCard(Face.NINE, trump);
            // Holding the nine of trump, direct roem cards come first. Then, without the nine,
            // cards with roem from the later players too are tried.
            if (ownCards.contains(nineTrump)) {
                Cards highRoemCards = getHighRoemCards(ownCards, false);
                if (!highRoemCards.isEmpty()) {
                    return getHighestRegularCard(highRoemCards);
                }
            }
            Cards ownWithoutNine = new Cards(ownCards);
            ownWithoutNine.remove(nineTrump);
            Cards highRoemCards = getHighRoemCards(ownWithoutNine, true);
            if (!highRoemCards.isEmpty()) {
                Card highestRegularCard = getHighestRegularCard(
                        highRoemCards);
                if (getOpponentTrumps().isEmpty()) {
                    Suit suit = highestRegularCard.getSuit();
                    Cards remainingCards = know.getRemainingCards(suit);
                    if (DEBUG) {
                        System.err.println("remaining cards: "
                                + remainingCards + ", my cards: " + ownCards);
                    }
                    // When no opponent trumps remain and every remaining card of the suit is in
                    // our legal set, with more than two of them, the highest is played.
                    if (remainingCards.size() == ownCards.size()
                            && ownCards.size() > 2) {
                        return getHighestRegularCard(ownCards);
                    }
                }
                return highestRegularCard;
            }
            Card thisAndNext = mightTakeThisAndNext();
            if (thisAndNext != null) {
                return thisAndNext;
            }
            return fattenTrick(ownCards);
        }
        // otherwise try to win the trick
        Card card0 = ownCards.get(0);
        Suit suit = card0.getSuit();
        boolean isTrump = (suit == trump);
        if (isTrump) {
            int trick = know.getTrick();
            // Second hand on the trump maker's first-trick trump lead. If the lead is neither jack
            // nor nine, jack and ace together lead to the ace. If our first legal trump beats the
            // lead face, our lowest trump is played.
            if (trick == 0 && know
                    .getTrumpMaker() == know.getTrickStarter()) {
                Card trickCard = know.getTrickStartingCard();
                Face startFace = trickCard.getFace();
                if (((know.getTrickStarter() + 1) % 4) == mySeat) {
                    // second on a trump lead
                    if (startFace != Face.JACK && startFace != Face.NINE) {
                        Card ace = Card.getCard(Face.ACE, trump);
                        if (ownCards.contains(Card.getCard(Face.JACK, trump))
                                && ownCards.contains(ace)) {
                            return ace;
                        }
                    }
                    if (KlaverjasRules.isBetterTrumpFace(
                            ownCards.get(0).getFace(), startFace)) {
                        return getLowestTrump(ownCards);
                    }
                }
            }
        }
        // Cards that win against every later opponent who may beat them; partner is not checked.
        Cards tricks = getTrickTakingCards(ownCards, true, false);
        if (DEBUG) {
            System.err.println("trickTakingCards: " + tricks);
        }

        if (!tricks.isEmpty()) {
            // take the trick
            Cards roemCards = getHighRoemCards(tricks, true);
            boolean foundRoem = !roemCards.isEmpty();
            if (foundRoem) {
                tricks = roemCards;
            }
            if (isTrump) {
                // As third hand, the highest winning trump is played if it is the top trump
                // remaining; otherwise the lowest winning trump.
                if (isThirdHand()) {
                    // play our highest trump if it is the top trump
                    Card highestTrump = getHighestTrumpCard(tricks);
                    Cards remainingTrumps = know.getRemainingCards(trump);
                    if (highestTrump.equals(
                            getHighestTrumpCard(remainingTrumps))) {
                        return highestTrump;
                    }
                }
                return getLowestTrump(tricks);
            } else {
                // Without roem, holding the suit's ace, we play the ten if held, else the ace.
                if (!foundRoem && ownCards.contains(new Card(Face.ACE, suit))) {
                    if (ownCards.contains(new Card(Face.TEN, suit))) {
                        return new Card(Face.TEN, suit);
                    }
                    return new Card(Face.ACE, suit);
                }
                if (DEBUG) {
                    System.err.println(
                            "try highest card from " + tricks);
                }
                return getHighestRegularCard(tricks);
            }
        }
        Card thisAndNext = mightTakeThisAndNext();
        if (thisAndNext != null) {
            return thisAndNext;
        }
        return safeCard(ownCards, true);
    }

    /**
     * If the winning card is a non-trump and we hold the two highest remaining cards of its suit,
     * and the higher one beats the winner, we play that higher card. For example, with the queen
     * winning and A and 10 remaining in our hand, the ace is played.
     */
    private Card mightTakeThisAndNext() {
        Card trickWinningCard = know.getTrickWinningCard();
        Suit suit = trickWinningCard.getSuit();
        if (suit != know.getTrump()) {
            Cards ownCards = know.getMyCards();
            Cards ownSuitCards = ownCards.getCardsOfSuit(suit);
            Cards suitCards = know.getRemainingCards(suit);
            Card highestRemaining = getHighestRegularCard(suitCards);
            if (KlaverjasRules.isBetterRegularFace(highestRemaining.getFace(),
                    trickWinningCard.getFace())
                    && ownSuitCards.contains(highestRemaining)) {
                // check if the next highest card is ours too
                suitCards.remove(highestRemaining);
                Card nextRemaining = getHighestRegularCard(suitCards);
                if (ownSuitCards.contains(nextRemaining)) {
                    if (DEBUG) {
                        System.err
                                .println("Taking this trick with " + highestRemaining
                                        + " because I can also take the next trick with "
                                        + nextRemaining);
                    }
                    return highestRemaining;
                }
            }
        }
        return null;
    }

    boolean isFirstHand() {
        return know.getTrickStarter() == mySeat;
    }

    boolean isSecondHand() {
        return (know.getTrickStarter() + 1) % 4 == mySeat;
    }

    private boolean isThirdHand() {
        return (know.getTrickStarter() + 2) % 4 == mySeat;
    }

    boolean isFourthHand() {
        return (know.getTrickStarter() + 3) % 4 == mySeat;
    }

    /**
     * Returns the candidates that beat the current winner and that no later player, skipping
     * partner unless checkPartner is set, can beat. A later player blocks the card if they may
     * hold a better card and either that card is of the same suit or they may be void in the suit.
     * With one trump or none remaining, trumps are left out when looking for better cards.
     */
    private Cards getTrickTakingCards(Cards optionalCards,
            boolean includeTrumps, boolean checkPartner) {
        Cards result = new Cards();
        Suit trump = know.getTrump();
        int trumpCount = know.getRemainingCards(trump).size();
        if (trumpCount <= 1) {
            includeTrumps = false;
        }
        for (Card card : optionalCards) {
            if (!takesTrick(card)) {
                continue;
            }
            Suit suit = card.getSuit();

            if (DEBUG) {
                System.err.println("takes trick: " + card);
            }
            // check that no player still to play can beat this card
            boolean canHaveTrick = true;

            int partnerSeat = (know.getMySeat() + 2) % 4;
            // Seats after us wrap around until the trick starter; for example, with starter 0 and
            // us at seat 1, seats 2 and 3 are checked, and seat 3 is skipped as partner.
            for (int playerSeat = (know.getMySeat()
                    + 1) % 4; playerSeat != know
                            .getTrickStarter(); ++playerSeat, playerSeat %= 4) {
                if (!checkPartner && playerSeat == partnerSeat) {
                    continue;
                }
                Cards possibleCards = know.getPossibleCards(playerSeat);
                Cards possibleCardsOfSuit = possibleCards.getCardsOfSuit(suit);
                Cards betterCards = getBetterCards(playerSeat, card,
                        includeTrumps);
                if (!betterCards.isEmpty()) {
                    if (!betterCards.getCardsOfSuit(suit).isEmpty()
                            || possibleCardsOfSuit.isEmpty()) {
                        if (DEBUG) {
                            System.err.println("better cards: " + betterCards
                                    + ", " + possibleCardsOfSuit.isEmpty());
                        }
                        canHaveTrick = false;
                    }
                }
            }
            if (canHaveTrick) {
                result.add(card);
            }
        }
        return result;
    }

    /**
     * Cards the seat may hold that beat the given card under trump rules. Trumps are considered
     * only when asked, or always when the card itself is a trump.
     */
    private Cards getBetterCards(int seat, Card card,
            boolean includeTrumps) {
        Cards result = new Cards();
        Suit trump = know.getTrump();
        if (card.getSuit() == trump) {
            includeTrumps = true;
        }
        for (Card pc : know.getPossibleCards(seat)) {
            if (!includeTrumps && pc.getSuit() == trump) {
                continue;
            }
            if (KlaverjasRules.isBetter(pc, card, trump)) {
                result.add(pc);
            }
        }
        return result;
    }

    /**
     * Checked only when our team is winning, which in follow play means we are third, so the next
     * seat is the only player left. We count the trick as partner's if we play last, if the
     * winning card is the jack or nine of trump, or if it is a non-trump ace or ten. We also count
     * it if the next player cannot beat it with the trump and suit cards they may hold.
     */
    private boolean partnerProbablyTakesTrick(boolean trumpingOpponent) {
        if (partnerIsTrickWinner()) {
            if (isTrickCloser()) {
                return true;
            }
            Card trickWinningCard = know.getTrickWinningCard();
            Face trickFace = trickWinningCard.getFace();
            Suit trickSuit = trickWinningCard.getSuit();
            Suit trump = know.getTrump();
            if (trickWinningCard.getSuit() == trump) {
                if (trickFace == Face.JACK) {
                    return true;
                } else if (trickFace == Face.NINE) {
                    return true;
                }
            } else if (trickFace == Face.ACE || trickFace == Face.TEN) {
                return true;
            }
            Cards followers = know.getPossibleCards((mySeat + 1) % 4);
            // When trumpingOpponent is set, the next player's trumps are ignored and only their
            // cards of the suit are checked.
            if (!followers.hasCardsOfSuit(trump) || trumpingOpponent) {
                if (!followers.hasCardsOfSuit(trickSuit)) {
                    return true;
                }
                Cards betterCards = getBetterCards(
                        (mySeat + 1) % 4, trickWinningCard, false);
                if (betterCards.isEmpty()) {
                    return true;
                }
            }
            if (trickSuit == trump) {
                Cards trickWinningCards = getBetterTrumps(trickFace,
                        followers);
                if (trickWinningCards.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Compares parities; since we are the current player and have not played, a match means
     * partner holds the trick.
     */
    private boolean partnerIsTrickWinner() {
        return know.getTrickWinner() % 2 == know.getCurrentPlayer() % 2;
    }

    private boolean isTrickCloser() {
        return ((know.getCurrentPlayer() + 1) % 4 == know.getTrickStarter());
    }

    /**
     * Keeps only trump cards that outrank the face by trump order; non-trumps are dropped.
     */
    private Cards getBetterTrumps(Face betterThan, Cards cards) {
        Suit trump = know.getTrump();
        Cards result = new Cards();
        for (Card candidate : cards) {
            if (candidate.getSuit() == trump
                    && KlaverjasRules.isBetterTrumpFace(candidate.getFace(),
                            betterThan)) {
                result.add(candidate);
            }
        }
        return result;
    }

    private boolean hasCard(Face face, Suit suit) {
        Cards myCards = know.getMyCards();
        return myCards.contains(new Card(face, suit));
    }

    /**
     * Lowest card by regular order; the first of equal faces is kept, and an empty set gives null.
     */
    private Card getLowestRegularCard(Cards optionalCards) {
        Card lowestCard = null;
        for (Card optionalCard : optionalCards) {
            if (lowestCard == null || KlaverjasRules.isBetterRegularFace(
                    lowestCard.getFace(), optionalCard.getFace())) {
                lowestCard = optionalCard;
            }
        }
        return lowestCard;
    }

    /**
     * Finds the non-trump suit where partner has the fewest possible cards, starting the bound at
     * 5 so suits with five or more never qualify, and keeping the first suit on ties. We lead our
     * lowest card of that suit, or return null if we hold none. For example, partner with 3
     * possible hearts and 0 possible spades selects spades.
     */
    private Card getHighestTrumpChance(Cards legalCards) {
        Cards partnerCards = know.getPossibleCards((mySeat + 2) % 4);
        Suit trump = know.getTrump();
        Suit lowestSuit = null;
        int bestCount = 5;
        for (Suit suit : Suit.values()) {
            if (suit == trump) {
                continue;
            }
            Cards cardsOfSuit = partnerCards.getCardsOfSuit(suit);
            if (cardsOfSuit.size() < bestCount) {
                bestCount = cardsOfSuit.size();
                lowestSuit = suit;
            }
        }
        if (lowestSuit != null) {
            Cards ownCardsOfSuit = know.getMyCards()
                    .getCardsOfSuit(lowestSuit);
            if (!ownCardsOfSuit.isEmpty()) {
                return getLowestCard(ownCardsOfSuit);
            }
        }
        return null;
    }

    /**
     * Chooses the lowest non-trump lead. Cards that would leave a lone ten in our hand are
     * avoided, suits the knowledge marks off-suit give way to others, and the lowest face wins
     * among the rest. For example, from 10-8 of hearts and 7 of spades, the 7 of spades wins
     * because leading the 8 would leave the ten alone. With only trumps, the lowest trump is led.
     */
    private Card getLowestLeadCard(Cards optionalCards) {
        if (DEBUG) {
            System.err.println(
                    "Find lowest card to lead from " + optionalCards);
        }
        Suit trump = know.getTrump();
        Cards myCards = know.getMyCards();
        Card bestCard = null;
        Suit bestSuit = null;
        boolean bestRepresentSolo = false;
        for (Card card : optionalCards) {
            Suit suit = card.getSuit();
            if (suit == trump) {
                continue;
            }
            boolean representSolo = isSoloTenLeft(myCards, card);
            // When the chosen card would leave a lone ten and this one would not and is not a ten,
            // it replaces the chosen card directly, whatever its face.
            if (bestCard != null && (!bestRepresentSolo || representSolo
                    || card.getFace() == Face.TEN)) {
                if (bestCard.getFace() != Face.TEN && representSolo
                        && !bestRepresentSolo) {
                    continue;
                }
                if (know.isOffSuit(bestSuit)) {
                    // a suit that is not off-suit replaces an off-suit
                    if (know.isOffSuit(suit) && !KlaverjasRules
                            .isBetterRegularFace(bestCard.getFace(),
                                    card.getFace())) {
                        continue;
                    }
                } else if (know.isOffSuit(suit) || !KlaverjasRules
                        .isBetterRegularFace(bestCard.getFace(),
                                card.getFace())) {
                    continue;
                }
            }
            bestCard = card;
            bestSuit = suit;
            bestRepresentSolo = representSolo;
        }
        if (bestCard == null) {
            // only trumps left
            return getLowestTrump(optionalCards);
        }
        return bestCard;
    }

    /**
     * True when playing the card would leave exactly one card of its suit in hand and that card is
     * the ten.
     */
    private boolean isSoloTenLeft(Cards myCards, Card card) {
        Cards cardsOfSuit = myCards.getCardsOfSuit(card.getSuit());
        cardsOfSuit.remove(card);
        if (cardsOfSuit.size() == 1
                && cardsOfSuit.get(0).getFace() == Face.TEN) {
            return true;
        }
        return false;
    }

    /**
     * Prefers the lowest card that is not top of its suit, keeping winners for later. If every
     * option is a top card, the lowest of all is played.
     */
    private Card getLowestCardAvoidTrickTakingCards(
            Cards optionalCards) {
        if (DEBUG) {
            System.err.println("getLowestCardAvoidTrickTakingCards: "
                    + optionalCards);
        }
        Cards nonTopCards = new Cards();
        for (Card card : optionalCards) {
            if (!cardIsTop(card)) {
                nonTopCards.add(card);
            }
        }
        if (DEBUG) {
            System.err.println("nonTopCards: " + nonTopCards);
        }
        if (!nonTopCards.isEmpty()) {
            return getLowestCard(nonTopCards);
        }
        return getLowestCard(optionalCards);
    }

    private void removeHighestFromEachSuit(Cards cards) {
        for (Suit suit : Suit.values()) {
            Cards cardsOfSuit = cards.getCardsOfSuit(suit);
            if (cardsOfSuit.isEmpty()) {
                continue;
            }
            cards.remove(getHighestRegularCard(cardsOfSuit));
        }
    }

    /**
     * Lowest non-trump card, avoiding aces and cards that leave a lone ten. An ace is taken only
     * as the first candidate, and any later non-solo, non-ten card displaces a solo choice. With
     * no non-trump card, the lowest trump is returned, which is null for an empty set.
     */
    private Card getLowestCard(Cards optionalCards) {
        if (DEBUG) {
            System.err.println(
                    "Just play lowest card from " + optionalCards);
        }
        Suit trump = know.getTrump();
        Cards myCards = know.getMyCards();
        Card bestCard = null;
        boolean bestRepresentSolo = false;
        for (Card card : optionalCards) {
            if (DEBUG) {
                System.err.println("trying " + card);
            }
            if (card.getSuit() == trump) {
                if (DEBUG) {
                    System.err.println("  skipping trump");
                }
                continue;
            }
            boolean representSolo = isSoloTenLeft(myCards, card)
                    || card.getFace() == Face.ACE;

            if (DEBUG) {
                System.err.println("  soloTen: " + representSolo);
            }

            if (bestCard == null || (bestRepresentSolo && !representSolo
                    && card.getFace() != Face.TEN)) {
                if (DEBUG) {
                    System.err.println("  new best because not solo ten");
                }
            } else if (card.getFace() == Face.ACE) {
                if (DEBUG) {
                    System.err.println("  skipping ace");
                }
                continue;
            } else if (bestCard.getFace() == Face.TEN || (bestRepresentSolo
                    || !representSolo)) {
                if (KlaverjasRules.isBetterRegularFace(bestCard.getFace(),
                        card.getFace())) {
                    if (DEBUG) {
                        System.err.println("  new best because lowest face");
                    }
                } else {
                    continue;
                }
            } else {
                if (DEBUG) {
                    System.err.println("  skipping solo ten");
                }
                continue;
            }
            bestCard = card;
            bestRepresentSolo = representSolo;
        }
        if (bestCard == null) {
            // only trumps left
            return getLowestTrump(optionalCards);
        }
        return bestCard;
    }

    /**
     * Lowest trump by trump order, ignoring non-trumps. Returns null when the set holds no trump.
     */
    private Card getLowestTrump(Cards optionalCards) {
        Suit trump = know.getTrump();
        Card lowestTrump = null;
        for (Card card : optionalCards) {
            if (card.getSuit() != trump) {
                continue;
            }
            if (lowestTrump == null || KlaverjasRules.isBetterTrumpFace(
                    lowestTrump.getFace(), card.getFace())) {
                lowestTrump = card;
            }
        }
        if (DEBUG) {
            System.err.println("getLowestTrump: " + optionalCards + ", trump="
                    + trump + ", result: " + lowestTrump);
        }
        return lowestTrump;
    }

    /**
     * Cards adding the least roem to the current table. Ties are broken by the least roem the
     * later players could still add, unless allCards is set, which treats that possible roem as 0.
     * As third hand without allCards, the trick-aware variant is used.
     */
    private Cards getLowRoemCards(Cards legalCards, boolean allCards) {
        if (!allCards
                && (mySeat - know.getTrickStarter() + 4) % 4 == 2) {
            // we are third in the trick
            return getLowRoemThirdSeatConsideringTrickTaking(legalCards);
        }

        Cards result = new Cards();
        int lowestRoem = Integer.MAX_VALUE;
        int lowestPossibleRoem = (allCards) ? 0 : Integer.MAX_VALUE;
        for (Card legalCard : legalCards) {
            int roem = calcRoemWithCard(legalCard);
            int possibleRoem = (allCards) ? 0
                    : calcPossibleRoemWithCard(legalCard, null);
            if (roem < lowestRoem || (roem == lowestRoem
                    && possibleRoem < lowestPossibleRoem)) {
                result.clear();
                result.add(legalCard);
                lowestRoem = roem;
                lowestPossibleRoem = possibleRoem;
                continue;
            }
            if (roem == lowestRoem && lowestPossibleRoem == possibleRoem) {
                result.add(legalCard);
            }
        }
        if (DEBUG) {
            System.err.println("getLowRoemCards of " + legalCards + " ("
                    + allCards + "): " + result);
        }
        return result;
    }

    /**
     * Third-hand variant. Lower roem wins, then lower possible roem, but any card that is not top
     * of its suit always displaces a top-card choice, so winners are kept. The reference card
     * limits which later cards can add roem: our own card if it wins, partner's winning card, or
     * the seven of the winning suit when an opponent is winning.
     */
    private Cards getLowRoemThirdSeatConsideringTrickTaking(
            Cards legalCards) {
        if (DEBUG) {
            System.err.println(
                    "getLowRoemThirdSeatConsideringTrickTaking: " + legalCards);
        }
        Cards result = new Cards();
        int trickWinner = know.getTrickWinner();
        Card trickWinningCard = know.getTrickWinningCard();
        Suit trump = know.getTrump();
        int lowestRoem = Integer.MAX_VALUE;
        int lowestPossibleRoem = Integer.MAX_VALUE;
        boolean lowestIsTop = false;
        for (Card card : legalCards) {
            Card highestTrickCard;
            if (KlaverjasRules.isBetter(card, trickWinningCard, trump)) {
                highestTrickCard = card;
            } else if (trickWinner % 2 == mySeat % 2) {
                highestTrickCard = trickWinningCard;
            } else {
                highestTrickCard = Card.getCard(Face.SEVEN,
                        trickWinningCard.getSuit());
            }
            int roem = calcRoemWithCard(card);
            int possibleRoem = calcPossibleRoemWithCardSimple(card,
                    highestTrickCard);
            boolean cardIsTop = cardIsTop(card);
            if (DEBUG) {
                System.err.println("cardIsTop " + card + ": " + cardIsTop);
            }
            if (roem >= lowestRoem
                    && (roem != lowestRoem
                            || possibleRoem >= lowestPossibleRoem
                            || cardIsTop && !lowestIsTop)
                    && (cardIsTop || !lowestIsTop)) {
                if (roem == lowestRoem && lowestPossibleRoem == possibleRoem
                        && (!cardIsTop || lowestIsTop)) {
                    result.add(card);
                }
                continue;
            }
            if (DEBUG) {
                System.err.println("new best low roem card: " + card);
            }
            result.clear();
            result.add(card);
            lowestRoem = roem;
            lowestPossibleRoem = possibleRoem;
            lowestIsTop = cardIsTop;
        }
        if (DEBUG) {
            System.err.println(
                    "getIndirectLowRoemCardsConsideringTrickTaking of "
                            + legalCards + ": " + result);
        }
        return result;
    }

    /**
     * True when the card's face equals the highest remaining card of its suit, ranked by trump
     * order for trump and regular order otherwise.
     */
    private boolean cardIsTop(Card card) {
        Suit suit = card.getSuit();
        Cards remainingCards = know.getRemainingCards(suit);
        Card highestCard;
        if (suit == theModel.getTrump()) {
            highestCard = getHighestTrumpCard(remainingCards);
        } else {
            highestCard = getHighestRegularCard(remainingCards);
        }
        return card.getFace() == highestCard.getFace();
    }

    /**
     * Union of the given suit's possible cards for every seat after the current player, up to the
     * trick starter. For example, with current seat 1 and starter 3, only seat 2 is included.
     */
    private Cards getPossibleCardsAfter(Suit suit) {
        int trickStarter = know.getTrickStarter();
        int currentPlayer = know.getCurrentPlayer();
        Cards result = new Cards();
        for (int seat = currentPlayer + 1; true; ++seat) {
            seat %= 4;
            if (seat == trickStarter) {
                break;
            }
            result.addAll(know.getPossibleCards(seat).getCardsOfSuit(suit));
        }
        return result;
    }

    /**
     * Collects the cards adding the most direct roem. While none adds roem and consider2ndPlayer
     * is set, cards are ranked by the roem the later players could still complete. Any direct roem
     * card found later clears those possible-roem entries. A non-trump ten is held back when the
     * opponents have no trumps, or when no king is among the cards and at least three of its suit
     * remain with the king among them or no queen in the cards.
     */
    private Cards getHighRoemCards(Cards cards, boolean consider2ndPlayer) {
        if (DEBUG) {
            System.err.println("getHighRoemCards: " + cards);
        }

        Suit trump = know.getTrump();
        Cards highRoemCards = new Cards();
        int highestRoem = 0;
        int highestPossibleRoem = 0;
        for (Card card : cards) {
            int roem = calcRoemWithCard(card);
            if (roem > 0) {
                if (roem > highestRoem) {
                    highRoemCards.clear();
                    highRoemCards.add(card);
                    highestRoem = roem;
                } else if (roem == highestRoem) {
                    highRoemCards.add(card);
                }
                continue;
            }
            // check if we can still attempt a possible roem
            if (consider2ndPlayer && highestRoem == 0) {
                if (DEBUG) {
                    System.err.println(
                            "contemplating playing " + card + " for possible roem");
                }
                if (card.getSuit() != trump
                        && card.getFace() == Face.TEN) {
                    if (!opponentsHaveTrump()) {
                        if (DEBUG) {
                            System.err.println(
                                    "opponents have no more trump left, keep possible trick winning ten");
                        }
                        continue;
                    }
                    if (!cards.containsFace(Face.KING)) {
                        Suit suit = card.getSuit();
                        Cards cardsLeft = know.getRemainingCards(suit);
                        if (cardsLeft.size() >= 3 && (cardsLeft.containsFace(
                                Face.KING) || !cards.containsFace(Face.QUEEN))) {
                            if (DEBUG) {
                                System.err.println(
                                        "a lot of cards in this suit remaining, keep possible trick winning ten");
                            }
                            continue;
                        }
                    }
                }
                int possibleRoem = calcPossibleRoemWithCard(card, null);
                if (possibleRoem > 0) {
                    if (possibleRoem > highestPossibleRoem) {
                        highRoemCards.clear();
                        highRoemCards.add(card);
                        highestPossibleRoem = possibleRoem;
                    } else if (possibleRoem == highestPossibleRoem) {
                        highRoemCards.add(card);
                    }
                }
            }
        }
        if (DEBUG) {
            System.err.println("result: " + highRoemCards);
        }
        return highRoemCards;
    }

    /**
     * Starts from the full ordered small deck and removes every past trick and every non-null
     * table card, leaving the cards still in someone's hand.
     */
    private Cards getActiveCards() {
        Cards cards = Cards.orderedSmallDeck();
        int trick = theModel.getTrick();
        for (int pastTrickIndex = 0; pastTrickIndex < trick; ++pastTrickIndex) {
            cards.removeAll(theModel.getPastTrick(pastTrickIndex));
        }
        for (Card card : theModel.getTableCards()) {
            if (card != null) {
                cards.remove(card);
            }
        }
        return cards;
    }

    /**
     * Roem our card would add to the cards already on the table in this trick.
     */
    private int calcRoemWithCard(Card card) {
        Cards tableCards = getTableCards();
        return calcRoemIncrease(tableCards, card);
    }

    /**
     * Table cards from the trick starter up to, but not including, the current player. For
     * example, starter 3 and current seat 1 gives the cards of seats 3 and 0.
     */
    private Cards getTableCards() {
        int trickStarter = know.getTrickStarter();
        int currentPlayer = know.getCurrentPlayer();
        Cards tableCards = new Cards();
        for (int seat = trickStarter; seat != currentPlayer; ++seat, seat %= 4) {
            Card tableCard = know.getTableCard(seat);
            tableCards.add(tableCard);
        }
        return tableCards;
    }

    /**
     * Roem of the table plus the card, minus roem of the table alone, each counting 19 extra when
     * it contains stuk. If the table already holds stuk and the card adds nothing, both sides add
     * 19 and the increase is 0.
     */
    private int calcRoemIncrease(Cards tableCards, Card card) {
        Suit trump = know.getTrump();
        int regularRoem = roemCalculator.calculateRoem(tableCards);
        if (roemCalculator.containsStuk(tableCards, trump)) {
            regularRoem += 19;
        }
        Cards cards = new Cards(tableCards);
        cards.add(card);
        int oldRoem = regularRoem;
        regularRoem = roemCalculator.calculateRoem(cards);
        if (roemCalculator.containsStuk(cards, trump)) {
            regularRoem += 19;
        }
        return regularRoem - oldRoem;
    }

    /**
     * Zero for a card outside the led suit. Otherwise it tries each possible card of that suit
     * from the later seats on its own, skipping cards beaten by the reference card or of another
     * non-trump suit. It returns the largest roem our card would then add. By precedence the skip
     * test is "reference present and ((other suit and not trump) or beaten by reference)".
     */
    private int calcPossibleRoemWithCardSimple(Card card,
            Card highestTrickCard) {
        Suit suit = card.getSuit();
        Suit trickSuit = know.getTrickStartingCard().getSuit();
        if (suit != trickSuit) {
            return 0;
        }
        Cards possibleCards = getPossibleCardsAfter(card.getSuit());
        int possibleRoem = 0;
        Suit trump = know.getTrump();
        for (Card possibleCard : possibleCards) {
            if (highestTrickCard != null && (possibleCard
                    .getSuit() != highestTrickCard.getSuit()
                    && possibleCard.getSuit() != trump
                    || KlaverjasRules.isBetter(highestTrickCard,
                            possibleCard, trump))) {
                continue;
            }
            Cards tableCards = getTableCards();
            tableCards.add(possibleCard);
            possibleRoem = Math.max(possibleRoem,
                    calcRoemIncrease(tableCards, card));
        }
        return possibleRoem;
    }

    /**
     * Zero for a card outside the led suit. Otherwise it recursively explores every combination of
     * later players' possible cards, each seat playing one of its suit cards or none.
     */
    private int calcPossibleRoemWithCard(Card card, Card highestTrickCard) {
        Suit suit = card.getSuit();
        Suit trickSuit = know.getTrickStartingCard().getSuit();
        if (suit != trickSuit) {
            return 0;
        }
        int currentPlayer = know.getCurrentPlayer();
        Cards tableCards = getTableCards();
        return calcPossibleRoemIncrease((currentPlayer + 1) % 4,
                tableCards, card, highestTrickCard);
    }

    /**
     * Recursion over seats until the trick starter is reached, where the roem increase of our card
     * against the assumed table is returned. Each branch adds one possible card, recurses to the
     * next seat and removes the card again, so the shared temporary table is restored. The final
     * call covers the seat adding nothing of the suit.
     */
    private int calcPossibleRoemIncrease(int playerSeat, Cards tableCards,
            Card card, Card highestTrickCard) {
        if (playerSeat == know.getTrickStarter()) {
            return calcRoemIncrease(tableCards, card);
        }

        int possibleRoem = 0;
        int nextPlayer = (playerSeat + 1) % 4;
        Cards possibleCards = know.getPossibleCards(playerSeat);
        Cards possibleCardsOfSuit = possibleCards
                .getCardsOfSuit(card.getSuit());
        possibleCardsOfSuit.remove(highestTrickCard);

        if (!possibleCardsOfSuit.isEmpty()) {
            Cards tmpTableCards = new Cards(tableCards);

            for (Card possibleCard : possibleCardsOfSuit) {
                tmpTableCards.add(possibleCard);
                possibleRoem = Math.max(possibleRoem, calcPossibleRoemIncrease(
                        nextPlayer, tmpTableCards, card, highestTrickCard));
                tmpTableCards.remove(possibleCard);
            }
        }
        possibleRoem = Math.max(possibleRoem, calcPossibleRoemIncrease(
                nextPlayer, tableCards, card, highestTrickCard));
        return possibleRoem;
    }

    /**
     * Static so other classes can use it. It returns the highest card by regular order, keeps the
     * first of equal faces, and gives null for an empty set.
     */
    public static Card getHighestRegularCard(Cards optionalCards) {
        Card highestCard = null;
        for (Card optionalCard : optionalCards) {
            if (highestCard == null || KlaverjasRules.isBetterRegularFace(
                    optionalCard.getFace(), highestCard.getFace())) {
                highestCard = optionalCard;
            }
        }
        if (DEBUG) {
            System.err.println("getHighestCard " + optionalCards + "="
                    + highestCard);
        }
        return highestCard;
    }

    /**
     * Ranks by trump face order without checking the suit, so a mixed set is ranked as if every
     * card were trump.
     */
    private Card getHighestTrumpCard(Cards optionalCards) {
        Card highestCard = null;
        for (Card optionalCard : optionalCards) {
            if (highestCard == null || KlaverjasRules.isBetterTrumpFace(
                    optionalCard.getFace(), highestCard.getFace())) {
                highestCard = optionalCard;
            }
        }
        if (DEBUG) {
            System.err.println("getHighestCard " + optionalCards + "="
                    + highestCard);
        }
        return highestCard;
    }

    /**
     * True when the card beats the current winning card of the trick under the current trump.
     */
    private boolean takesTrick(Card card) {
        return KlaverjasRules.isBetter(card, know.getTrickWinningCard(),
                know.getTrump());
    }

    private boolean meldStuk() {
        return false;
    }

    @Override
    public void dispose() {
        // no-op
    }
}
