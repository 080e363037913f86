package org.fenrenex.android.games.klaverjas.test;

import org.fenrenex.card.Card;
import org.fenrenex.card.Cards;

/**
 * The fixed deals that the scenarios are scripted against: game i of a match gets deal i, seat 0
 * first. They were found by playing the scripts (PlayOfflineScenario's cards, spades as trump)
 * against the default robot @Klover-2 in AMSTERDAMS_UTRECHTS with SHORT_MATCH.
 */
public final class ScenarioDeals {

   private static final String[][] DEALS = {
         { "AC 7D TH JC TS QS JD 8D", "9S KS 8H TC QH JS KD 7H", "QD 9D AH AD JH KC 8S KH",
               "9H 7S TD QC 8C 7C AS 9C" },
         { "QC JS 9S 9D AH 8H 8D QH", "7S KD KH JD JC 8C 9H AC", "9C AS TS TC TD KC QS JH",
               "QD 7D AD KS 7H 8S 7C TH" } };

   private ScenarioDeals() {
   }

   /** The four hands of the match's game (counted from 0; the deals repeat after the last). */
   public static Cards[] getDeal(int game) {
      String[] hands = DEALS[game % DEALS.length];
      Cards[] deal = new Cards[hands.length];
      for (int seat = 0; seat < hands.length; seat++) {
         deal[seat] = new Cards();
         for (String card : hands[seat].split(" ")) {
            deal[seat].add(Card.stringToCard(card));
         }
      }
      return deal;
   }
}
