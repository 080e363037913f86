/*
 * Robot player that picks every move for one seat of a Klaverjas game by reading the shared model
 * afresh on each call. getMove switches on the public game state and routes to the
 * trump-acceptance, trump-selection, kraak, hand-meld or card-play decision. Trump decisions rest
 * on a per-suit hand score from calcSuitValuation compared against fixed thresholds. Card play
 * first filters the hand through KlaverjasRules, then uses separate leader and follower
 * strategies. Those strategies use roem helpers that replay the current trick through
 * RoemCalculator, plus lowest/highest helpers that rank faces with the rules' trump and regular
 * orderings.
 */
package org.fenrenex.games.card.klaverjas.robot;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.robot.Robot;
import org.fenrenex.games.card.klaverjas.KlaverjasModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPrivateModel;
import org.fenrenex.games.card.klaverjas.KlaverjasPublicModel;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;
import org.fenrenex.games.card.klaverjas.KlaverjasState;
import org.fenrenex.games.card.klaverjas.RoemCalculator;
import org.fenrenex.games.card.klaverjas.TrumpLevel;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;

/**
 * Holds no per-hand state, so the model must already reflect the current trick and hand before
 * getMove is called.
 */
public class Mickey implements Robot {

   private static final boolean DEBUG = false;
   /**
    * Hand-scoring weights used only by calcSuitValuation; each card held in a suit adds 12, so a
    * four-card suit starts at 48 before face bonuses.
    */
   private static final int EACHCARDVALUE = 12;
   private static final int JACKANDNELVALUE = 30;
   private static final int JACKVALUE = 11;
   /**
    * The two KALE weights apply only when the suit holds exactly one card, and the nine is checked
    * before the ten.
    */
   private static final int KALENELVALUE = -20;
   private static final int KALETENVALUE = -10;
   private static final int NELIN3VALUE = 8;
   private static final int ACEVALUE = 7;
   private static final int ACEANDTENVALUE = 14;
   private static final int TENIN2VALUE = -5;
   private static final int QUEENVALUE = -3;
   private static final int KINGQUEENVALUE = 10;
   private static final int KINGVALUE = 3;
   /**
    * acceptTrump accepts when the offered suit's valuation is at least this value.
    */
   private static final int NONUTRECHTSACCEPT = 42;

   private final int mySeat;
   private final RoemCalculator roemCalculator;
   private final boolean kraken;
   private final KlaverjasModel model;
   private final KlaverjasRules rules;

   /**
    * Public constructor
    * 
    * @param model
    * @param seat
    * @param kraken
    */
   public Mickey(KlaverjasModel model, int seat, boolean kraken) {
      this.mySeat = seat;
      // The same kraken flag configures the roem calculation and switches on the king-plus-queen
      // bonus in calcSuitValuation.
      this.roemCalculator = new RoemCalculator(kraken);
      this.kraken = kraken;
      this.model = model;
      rules = new KlaverjasRules(model);
   }

   @Override
   public Move getMove() {
      KlaverjasPublicModel publicModel = model.getPublicModel();
      KlaverjasPrivateModel privateModel = model.getPrivateModel(mySeat);

      KlaverjasState state = publicModel.getState();
      switch (state) {
         case ACCEPT_TRUMP:
            // The move carries both the decision and the suit that was offered, read again from
            // the model.
            return new AcceptTrump(acceptTrump(), model.getAcceptableTrump());
         case SELECT_TRUMP:
            return new SelectTrump(selectTrump());
         case ACCEPT_DOUBLE:
            return new AcceptDouble(kraak());
         case ACCEPT_HAND_MELD:
            int meld = model.getMeld(mySeat);
            // The hand meld always passes true along with the model's meld value for this seat and
            // whether the hand holds the stuk in the current trump.
            return new AcceptHandMeld(meld, true, roemCalculator.containsStuk(privateModel.getCards(),
                  publicModel.getTrump()));
         case PLAY:
            Card card = playCard();
            // indexOf matches with equals, so a card built with new Card by the leader or follower
            // strategy is located in the hand through Card equality.
            int index = privateModel.getCards().indexOf(card);
            return new PlayCard(index, card, meldStuk());
         default:
            // Any other state has no robot decision and aborts with the state name.
            throw new RuntimeException(state.toString());
      }
   }

   private List<Card> calcLegal() {
      List<Card> cards = getCards();

      List<Card> legal = new ArrayList<Card>();
      int counter = 0;
      for (Card card : cards) {
         // canPlayCard takes a position in the hand, so counter is advanced for every card in the
         // same order as getCards returns them, legal or not.
         if (rules.canPlayCard(mySeat, counter++)) {
            legal.add(card);
         }
      }

      return legal;
   }

   private Card playCard() {
      // Card play is only valid on this seat's turn; the whole model is included in the message to
      // aid diagnosis.
      if (model.getCurrentPlayer() != mySeat) {
         throw new RuntimeException("currentPlayer != mySeat: " + model.getCurrentPlayer() + " != " + mySeat + ": "
               + model);
      }

      // The legal list is expected to be non-empty, because playCard(List) and lowestCard read
      // element 0.
      return playCard(calcLegal());
   }

   public boolean acceptTrump() {
      int[] suitValuation = calcSuitValuation();
      // Example: three cards of the offered suit including jack and nine score 36 + 30 + 8 = 74
      // before ace bonuses, which accepts; two low cards and no aces score 24, which declines.
      int result = suitValuation[model.getAcceptableTrump().ordinal()];
      return result >= NONUTRECHTSACCEPT;
   }

   private Suit selectTrump() {
      int[] suitValuation = calcSuitValuation();

      for (Suit lokalSuit : Suit.values()) {
         if (!rules.canSelectTrump(lokalSuit)) {
            // A suit the rules forbid gets MIN_VALUE so it loses every comparison below; if all
            // four are forbidden, the first suit wins the ties.
            suitValuation[lokalSuit.ordinal()] = Integer.MIN_VALUE;
         }
      }

      // big O noot :), but only 4 elements so who cares
      int eerste = suitValuation[0];
      int tweede = suitValuation[1];
      int derde = suitValuation[2];
      int vierde = suitValuation[3];

      Suit[] enumValues = Suit.values();
      // Comparisons use >= so ties go to the lower ordinal; for values {50, 60, 60, 10} the second
      // suit is returned.
      if ((eerste >= tweede) && (eerste >= derde) && (eerste >= vierde)) {
         return enumValues[0];
      }
      if ((tweede >= derde) && (tweede >= vierde)) {
         return enumValues[1];
      }
      if (derde >= vierde) {
         return enumValues[2];
      }

      return enumValues[3];
   }

   private List<Card> getCards() {
      return model.getPrivateModel(mySeat).getCards();
   }

   public boolean kraak() {
      int[] suitValuation = calcSuitValuation();

      Suit trump = model.getTrump();
      // Roem of the whole hand, plus 20 when the hand holds the stuk in the current trump, feeds
      // the thresholds below.
      int roem = roemCalculator.calculateRoem(getCards());
      if (roemCalculator.containsStuk(getCards(), trump)) {
         roem += 20;
      }

      int suitval = suitValuation[trump.ordinal()];

      // level is set to NORMAL here, so the first block of thresholds decides the answer.
      TrumpLevel level = TrumpLevel.NORMAL;
      if (level == TrumpLevel.NORMAL) {
         // en betwist heeft hij hem
         if (suitval >= 50) {
            // Example: a trump valuation of 50 or more returns true whatever the roem; with 40
            // roem, a valuation of 40 is enough.
            return true;
         }
         // bazig volkoren, maar niet stuk
         if ((roem >= 40) && (suitval >= 40)) {
            return true;
         }
         // en betwist heeft hij hem
         if (roem >= 100) {
            return true;
         }
      }

      // Each stronger level raises the bar; these blocks use strict comparisons and higher
      // minimums on both roem and valuation.
      if (level == TrumpLevel.KRAAK) {
         // bazig volkoren
         if ((roem >= 50) && (suitval > 40)) {
            return true;
         }
         // monkeyhand
         if (suitval > 50) {
            return true;
         }

         if ((roem >= 100) && (suitval > 5)) {
            return true;
         }
      }

      if (level == TrumpLevel.REKRAAK) {
         // bazig volkoren
         if ((roem > 80) && (suitval > 50)) {
            return true;
         }
         // monkeyhand
         if (suitval > 60) {
            return true;
         }

         if ((roem >= 120) && (suitval > 5)) {
            return true;
         }
      }

      return false;
   }

   private int[] calcSuitValuation() {
      int[] suitValuation = { 0, 0, 0, 0 };

      // calc # cards per suit
      int[] temp = { 0, 0, 0, 0 };
      for (Card card : getCards()) {
         temp[card.getSuit().ordinal()]++;
      }

      for (int suitIndex = 0; suitIndex < 4; ++suitIndex) {
         Suit suit = Suit.values()[suitIndex];

         int value = 0;
         value += temp[suitIndex] * EACHCARDVALUE;

         // add jack + nel
         if (hasCard(suit, Face.JACK)) {
            // A jack adds 30 when the nine of the same suit is also held, otherwise 11.
            value += (hasCard(suit, Face.NINE) ? JACKANDNELVALUE : JACKVALUE);
         }

         // add nel + ten
         if (temp[suitIndex] == 1) {
            if (hasCard(suit, Face.NINE)) {
               value += KALENELVALUE;
            } else if (hasCard(suit, Face.TEN)) {
               value += KALETENVALUE;
            }
         }
         else
            if (temp[suitIndex] > 2) {
               if (hasCard(suit, Face.NINE)) {
                  value += NELIN3VALUE;
               }
            }

         // add other cards
         if (hasCard(suit, Face.QUEEN)) {
            value += QUEENVALUE;
         }
         if (hasCard(suit, Face.KING)) {
            // A queen always costs 3, so with kraken off a king and queen net 0, while with kraken
            // on they net 3 + 10 - 3 = 10.
            value += hasCard(suit, Face.QUEEN) && kraken ? KINGVALUE + KINGQUEENVALUE : KINGVALUE;
         }
         // A ten with at least one companion card loses 5; a singleton ten was already penalised
         // above.
         if (hasCard(suit, Face.TEN) && (temp[suitIndex] > 1)) {
            value += TENIN2VALUE;
         }

         // check for aces
         for (int iter = 0; iter < 4; ++iter) {
            if (suitIndex != iter) {
               Suit tempSuit = Suit.values()[iter];
               if (hasCard(tempSuit, Face.ACE)) {
                  if (hasCard(tempSuit, Face.TEN)) {
                     value += ACEANDTENVALUE;
                  } else {
                     value += ACEVALUE;
                  }
               }
            }
         }

         // add valuation for suit
         suitValuation[suitIndex] = value;
      }

      return suitValuation;
   }

   private boolean hasCard(Suit suit, Face face) {
      // Scans the full hand on every call rather than the legal list, so callers asking about
      // legal plays must filter separately.
      for (Card card : getCards()) {
         if ((card.getSuit() == suit) && (card.getFace() == face)) {
            return true;
         }
      }

      return false;
   }

   public Card playCard(List<Card> legalCards) {
      // With only one legal card the analysis is skipped.
      if ((legalCards.size() == 1)) {
         return legalCards.get(0);
      }

      int leader = model.getTrickStarter();
      if (mySeat == leader) {
         return playCardAsLeader(legalCards);
      }
      // I am not the leader

      Card cardLeader = model.getTableCard(leader);
      Suit suitLeader = cardLeader.getSuit();

      // Determine trick state
      int trickWinner = model.getTrickWinner();
      Card currentTrickWinner = model.getTableCard(trickWinner);
      Suit currentTrickSuite = currentTrickWinner.getSuit();
      Face currentTrickHighestFace = currentTrickWinner.getFace();

      Suit trumpSuite = model.getTrump();
      // Teams follow seat parity: seats 0 and 2 form one team, 1 and 3 the other.
      int thisTeam = mySeat % 2;
      int trickTeam = trickWinner % 2;

      boolean isRoemStuk = false;
      // Points are given away when the partner is winning with a top card (trump jack or nine,
      // otherwise ace or ten), or when the partner is winning and this seat is the last to play,
      // that is, the next seat is the leader.
      if (thisTeam == trickTeam) {
         if (currentTrickSuite == trumpSuite) {
            // Trick is played with trump
            if ((currentTrickHighestFace == Face.JACK) || (currentTrickHighestFace == Face.NINE)) {
               isRoemStuk = true;
            }
         } else {
            if ((currentTrickHighestFace == Face.ACE) || (currentTrickHighestFace == Face.TEN)) {
               isRoemStuk = true;
            }
         }

         if ((1 + mySeat) % 4 == leader) {
            isRoemStuk = true;
         }
      }
      if (isRoemStuk) {
         return playRoemOrHighestNtOrLowest(legalCards);
      }

      // When the first legal card has the led suit, the hand is treated as following suit.
      if (legalCards.get(0).getSuit() == suitLeader) {
         return playCardFollowSuit(legalCards);
      }

      // Can't follow suit
      if (((currentTrickSuite != trumpSuite) && (countCardsOfSuit(legalCards, trumpSuite) != 0))
            && ((mySeat % 2) != trickTeam)) {
         return playRoemOrHighestNtOrLowest(legalCards);
      }

      // Otherwise discards the lowest card among those that add the least roem to the trick.
      return lowestCard(getLowRoemCards(legalCards));
   }

   private Card playRoemOrHighestNtOrLowest(List<Card> legalCards) {
      // A card that raises the trick's roem takes priority over point value.
      Card card = playCardRoem(legalCards);
      if (card != null) {
         return card;
      }

      // play without trump, play highest value.
      Suit trump = model.getTrump();
      List<Card> maybes = new ArrayList<Card>();
      for (Card lokalCard : legalCards) {
         if (lokalCard.getSuit() != trump) {
            maybes.add(lokalCard);
         }
      }
      if (!maybes.isEmpty()) {
         // play highest, leaving an ace
         Card highest = highestCard(maybes);
         // Aces are skipped while other non-trump candidates remain; for candidates {ace, king}
         // the ace is dropped and the king is returned.
         while ((highest.getFace() == Face.ACE) && (maybes.size() > 1)) {
            maybes.remove(highest);
            highest = highestCard(maybes);
         }
         return highest;
      } else {
         // Only trump is legal here, so the lowest trump is chosen.
         return lowestCard(legalCards);
      }
   }

   public Card playCardAsLeader(List<Card> legalCards) {
      Suit trumpSuite = model.getTrump();

      // BAS
      if (hasCard(trumpSuite, Face.JACK)) {
         if (hasCard(trumpSuite, Face.NINE)) {
            return new Card(Face.NINE, trumpSuite);
         } else {
            return new Card(Face.JACK, trumpSuite);
         }
      }

      // Other valuable cards
      for (Suit suit : Suit.values()) {
         if (suit != trumpSuite) {
            if (hasCard(suit, Face.ACE)) {
               // ace + 10
               if (hasCard(suit, Face.TEN)) {
                  return new Card(Face.TEN, suit);
               }
               // no ace + 10
               else {
                  return new Card(Face.ACE, suit);
               }
            }
         }
      }
      // Read as: ten + more than 1 card
      for (Suit suit : Suit.values()) {
         if (suit != trumpSuite) {
            // A ten with other cards of its suit is kept back by leading that suit's lowest card.
            if (hasCard(suit, Face.TEN) && (countCardsOfSuit(legalCards, suit) > 1)) {
               return getLowestCardOfSuit(legalCards, suit);
            }
         }
      }

      // Single cards (try not giving a 10)
      for (Suit suit : Suit.values()) {
         // A singleton non-trump is led unless it is the ten; if no suit qualifies, lowestCard
         // prefers any non-trump over trump.
         if ((suit != trumpSuite) && (countCardsOfSuit(legalCards, suit) == 1)) {
            Card card = getLowestCardOfSuit(legalCards, suit);
            if (card.getFace() != Face.TEN) {
               return card;
            }
         }
      }

      return lowestCard(legalCards);
   }

   public Card playCardFollowSuit(List<Card> legalCards) {
      int leader = model.getTrickStarter();
      Card cardLeader = model.getTableCard(leader);
      Suit suitLeader = cardLeader.getSuit();

      // Determine trick state
      int trickWinner = model.getTrickWinner();
      Card currentTrickWinner = model.getTableCard(trickWinner);
      Suit currentTrickSuite = currentTrickWinner.getSuit();

      Suit trumpSuite = model.getTrump();

      // Check last trump or follow low in trump
      if (suitLeader == trumpSuite) {
         // Last trump
         if (((leader + 3) % 4) == mySeat) {
            return lowestCard(legalCards);
         }
         // If J of trump surely play or (also trump but not the highest) try
         // not to buy the stuk.
         if (hasCard(trumpSuite, Face.JACK)) {
            // When trump is led and this seat is not last, the trump jack is played whenever
            // held.
            return new Card(Face.JACK, trumpSuite);
         }
      }

      // Last card
      if (((leader + 3) % 4) == mySeat) {
         // Last
         List<Card> filteredForRoem = null;
         // My team is on top, don't take the trick
         if ((trickWinner % 2) == (mySeat % 2)) {
            // Partner already winning as last player: add roem if any card does.
            Card roemCard = playCardRoem(legalCards);
            if (roemCard != null) {
               return roemCard;
            }
         }

         // Play highest, but only highest actually winning the trick, duplo
         // will
         // be issued if needed
         // (happens when no trump, or when you have the same card (don't play
         // roem in that case)
         filteredForRoem = calcHigherCards(legalCards, currentTrickWinner);
         if (filteredForRoem.size() > 0) {
            Card roemCard = playCardRoem(filteredForRoem);
            if (roemCard != null) {
               return roemCard;
            }
         }
      }

      // Ace + Ten
      if ((currentTrickSuite != trumpSuite) && hasCard(suitLeader, Face.ACE)) {
         if (hasCard(suitLeader, Face.TEN)) {
            return new Card(Face.TEN, suitLeader);
         } else {
            return new Card(Face.ACE, suitLeader);
         }
      }

      return lowestCard(getLowRoemCards(legalCards));
   }

   public Card playCardRoem(List<Card> legalCards) {
      // Build list of current trick cards
      int leader = model.getTrickStarter();
      Suit trumpSuite = model.getTrump();

      // Collects the table cards from the trick starter up to, not including, this seat, in play
      // order.
      List<Card> cards = new ArrayList<Card>();
      while (leader != mySeat) {
         cards.add(model.getTableCard(leader));
         leader = (leader + 1) % 4;
      }

      // Calc trick roem cards, trick roem stuk
      int roemValue = roemCalculator.calculateRoem(cards);
      if (roemCalculator.containsStuk(cards, trumpSuite)) {
         roemValue += 20;
      }

      // Now see which cards from legalCards give trick roem
      List<Card> highestRoemCards = new ArrayList<Card>();
      int highestRoem = 0;
      for (Card card : legalCards) {
         // Each candidate is appended, scored, then removed again, so the shared list returns to
         // the table cards before the next candidate.
         cards.add(card);
         int addedRoem = roemCalculator.calculateRoem(cards);
         if (roemCalculator.containsStuk(cards, trumpSuite)) {
            addedRoem += 20;
         }
         cards.remove(card);

         // Only cards that strictly raise the trick's roem qualify; ties at the best total are all
         // kept and the lowest of them is returned, or null when none raise it.
         if (addedRoem > roemValue) {
            if (addedRoem > highestRoem) {
               highestRoem = addedRoem;
               highestRoemCards.clear();
               highestRoemCards.add(card);
            } else if (addedRoem == highestRoem) {
               highestRoemCards.add(card);
            }
         }
      }

      // Now see which card in highest roem cards is lowest
      if (highestRoemCards.isEmpty()) {
         return null;
      } else {
         return lowestCard(highestRoemCards);
      }
   }

   private List<Card> getLowRoemCards(List<Card> legalCards) {
      // Build list of current trick cards
      int leader = model.getTrickStarter();
      Suit trumpSuite = model.getTrump();

      List<Card> cards = new ArrayList<Card>();
      while (leader != mySeat) {
         cards.add(model.getTableCard(leader));
         leader = (leader + 1) % 4;
      }

      // Now look for card with lowest roem
      List<Card> lowestRoemCards = new ArrayList<Card>();
      // Starting at MAX_VALUE makes the first card always qualify, so a non-empty legal list
      // yields a non-empty result holding every card tied at the minimum.
      int lowestRoem = Integer.MAX_VALUE;
      for (Card card : legalCards) {
         cards.add(card);
         int addedRoem = roemCalculator.calculateRoem(cards);
         if (roemCalculator.containsStuk(cards, trumpSuite)) {
            addedRoem += 20;
         }
         cards.remove(card);

         if (addedRoem < lowestRoem) {
            lowestRoem = addedRoem;
            lowestRoemCards.clear();
            lowestRoemCards.add(card);
         } else if (addedRoem == lowestRoem) {
            lowestRoemCards.add(card);
         }
      }

      return lowestRoemCards;
   }

   private Card lowestCard(List<Card> cards) {
      return lowestCard(cards, model.getTrump());
   }

   /**
    * Any non-trump ranks below any trump: once a non-trump is held, trumps are never chosen again.
    * Among trumps the trump ordering applies, and among non-trumps of different suits only the
    * regular face order is compared.
    */
   private static Card lowestCard(List<Card> cards, Suit trump) {
      Card lowest = cards.get(0);
      Suit suit = lowest.getSuit();
      Face face = lowest.getFace();

      int size = cards.size();
      for (int iter = 1; iter < size; ++iter) {
         Card card = cards.get(iter);
         Suit lokalSuitLeader = card.getSuit();
         Face lokalFaceLeader = card.getFace();

         if (suit == trump) {
            if (lokalSuitLeader == trump) {
               // The current card replaces lowest only when the held card outranks it, so lowest
               // moves downward.
               if (KlaverjasRules.isBetterTrumpFace(face, lokalFaceLeader)) {
                  lowest = card;
                  suit = lokalSuitLeader;
                  face = lokalFaceLeader;
               }
            }
            // lokal not trump
            else {
               lowest = card;
               suit = lokalSuitLeader;
               face = lokalFaceLeader;
            }
         }
         // suit == other suit
         else {
            if (lokalSuitLeader != trump) {
               if (KlaverjasRules.isBetterRegularFace(face, lokalFaceLeader)) {
                  lowest = card;
                  suit = lokalSuitLeader;
                  face = lokalFaceLeader;
               }
            }
         }
      }

      return lowest;
   }

   private Card highestCard(List<Card> cards) {
      Card highest = cards.get(0);
      Suit suit = model.getTrump();

      int size = cards.size();
      for (int iter = 1; iter < size; ++iter) {
         Card card = cards.get(iter);
         // Trump ordering is used only when both cards are trump; every other pair, including
         // cards of different suits, is compared by regular face order.
         if ((card.getSuit() == highest.getSuit()) && (card.getSuit() == suit) && (highest.getSuit() == suit)
               ? KlaverjasRules.isBetterTrumpFace(card.getFace(), highest.getFace())
               : KlaverjasRules.isBetterRegularFace(card.getFace(), highest.getFace())) {
            highest = card;
         }
      }

      return highest;
   }

   private int countCardsOfSuit(List<Card> cards, Suit suit) {
      int count = 0;
      for (Card card : cards) {
         if (card.getSuit() == suit) {
            ++count;
         }
      }
      return count;
   }

   private Card getLowestCardOfSuit(List<Card> cards, Suit suit) {
      // Regular face order does not rank trump, so a trump suit is rejected; a suit absent from
      // the list yields null, which callers avoid by counting first.
      if (suit == model.getTrump()) {
         throw new RuntimeException();
      }
      Card lowest = null;
      for (Card card : cards) {
         if (card.getSuit() == suit) {
            if ((lowest == null) || (KlaverjasRules.isBetterRegularFace(lowest.getFace(), card.getFace()))) {
               lowest = card;
            }
         }
      }
      return lowest;
   }

   private List<Card> calcHigherCards(List<Card> cards, Card card) {
      List<Card> filteredForRoem;
      filteredForRoem = new ArrayList<Card>();
      Suit trumpSuite = model.getTrump();
      Suit currentTrickSuite = card.getSuit();
      Face currentTrickHighestFace = card.getFace();
      // Add only cards that win the trick
      for (Card lokal : cards) {
         Suit suit = lokal.getSuit();
         Face face = lokal.getFace();

         // A trump card counts as winning against a non-trump winner, or against a trump winner it
         // outranks.
         if (suit == trumpSuite) {
            if ((currentTrickSuite == trumpSuite)
                  && !KlaverjasRules.isBetterTrumpFace(face, currentTrickHighestFace)) {
               continue;
            }
            filteredForRoem.add(lokal);
         }
         // non trump suit
         else {
            // A non-trump card is kept only when the current winner is also non-trump and this
            // card's face ranks higher.
            if ((currentTrickSuite != trumpSuite)
                  && KlaverjasRules.isBetterRegularFace(face, currentTrickHighestFace)) {
               filteredForRoem.add(lokal);
            }
         }
      }
      return filteredForRoem;
   }

   private boolean meldStuk() {
      // Always reports no stuk meld with the played card.
      return false;
   }

   public boolean acceptClaim() {
      // Always declines a claim.
      return false;
   }

   @Override
   public void dispose() {

   }
}
