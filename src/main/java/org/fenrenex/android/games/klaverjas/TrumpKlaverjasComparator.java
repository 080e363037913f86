/*
 * Orders cards for a hand with a given trump suit. compare checks suits first and looks at faces
 * only when both cards share a suit. Trump sorts before every other suit, and the other suits
 * follow enum declaration order. Within a suit, faces rank by the trump index for the trump suit
 * and by the regular index otherwise.
 */
package org.fenrenex.android.games.klaverjas;

import java.util.Comparator;

import org.fenrenex.card.Card;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;

public class TrumpKlaverjasComparator implements Comparator<Card>
{
   private final Suit trump;

   public TrumpKlaverjasComparator(Suit trump)
   {
      super();
      this.trump = trump;
   }

   public int compareSuits(Suit suit1, Suit suit2)
   {
      // Trump always sorts first: -1 when only suit1 is trump, 1 when only suit2 is, and 0 when
      // both are.
      if (suit1 == trump)
      {
         if (suit2 == trump)
            return 0;
         else
            return -1;
      }
      else if (suit2 == trump)
      {
         return 1;
      }
      else
      {
         return Integer.signum(suit1.ordinal() - suit2.ordinal());
      }
   }

   public int compareRegularFaces(Face face1, Face face2)
   {
      // The operands are reversed so that a larger index sorts first. An index of 7 against 3
      // gives signum(3 - 7) = -1.
      return Integer.signum(KlaverjasRules.FACE_INDEX_REGULAR[face2.ordinal()]
            - KlaverjasRules.FACE_INDEX_REGULAR[face1.ordinal()]);
   }

   public int compareTrumpFaces(Face face1, Face face2)
   {
      return Integer.signum(KlaverjasRules.FACE_INDEX_TRUMP[face2.ordinal()]
            - KlaverjasRules.FACE_INDEX_TRUMP[face1.ordinal()]);
   }

   public int compare(Card card1, Card card2)
   {
      // Special cards raise an unchecked exception, so callers must keep them out of anything
      // sorted with this comparator.
      if (card1.isSpecial() || card2.isSpecial())
      {
         throw new RuntimeException("special cards not supported: " + card1 + "," + card2);
      }
      int result = compareSuits(card1.getSuit(), card2.getSuit());
      if (result < 0 || result > 0)
      {
         // Not the same suit.
         return result;
      }
      else if (card1.getSuit() == trump)
      {
         return compareTrumpFaces(card1.getFace(), card2.getFace());
      }
      else
      {
         return compareRegularFaces(card1.getFace(), card2.getFace());
      }
   }
}
