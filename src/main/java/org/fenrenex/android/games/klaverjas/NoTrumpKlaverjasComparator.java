/*
 * Orders cards when there is no trump. Suits compare by their enum declaration order. Faces
 * compare by their regular rank index, with the higher index sorting first.
 */
package org.fenrenex.android.games.klaverjas;

import org.fenrenex.card.AbstractCardComparator;
import org.fenrenex.card.Face;
import org.fenrenex.card.Suit;
import org.fenrenex.games.card.klaverjas.KlaverjasRules;

public class NoTrumpKlaverjasComparator extends AbstractCardComparator
{
   @Override
   public int compareSuits(Suit suit1, Suit suit2)
   {
      return Integer.signum(suit1.ordinal() - suit2.ordinal());
   }

   @Override
   public int compareFaces(Face face1, Face face2)
   {
      // Subtracting face1's index from face2's reverses the order: with indexes 6 and 2 this gives
      // signum(2 - 6) = -1, so face1 comes first.
      return Integer.signum(KlaverjasRules.FACE_INDEX_REGULAR[face2.ordinal()]
            - KlaverjasRules.FACE_INDEX_REGULAR[face1.ordinal()]);
   }

}
