/*
 * Supplies the Klaverjas parts of a game configuration to its base class: the variant list, the
 * options class, and factories for ratings, the game, the human controller, robot players, move
 * serialization and options. Rating calculators are chosen per variant and per duplicate-board
 * flag. The robot register maps names to factories that build a robot viewer for a given model and
 * seat. The move list serializer pairs each move class with a handler that writes it as a short
 * string and reads it back.
 */
package org.fenrenex.games.card.klaverjas;

import java.util.ArrayList;
import java.util.List;

import org.fenrenex.card.Card;
import org.fenrenex.card.Suit;
import org.fenrenex.game.GameFactory;
import org.fenrenex.game.GameVariant;
import org.fenrenex.game.PlayerInfo;
import org.fenrenex.game.config.AbstractGameConfig;
import org.fenrenex.game.controller.client.ControllerFactory;
import org.fenrenex.game.move.AbstractMoveSerializer;
import org.fenrenex.game.move.BasicMoveListSerializer;
import org.fenrenex.game.move.Move;
import org.fenrenex.game.move.MoveListSerializer;
import org.fenrenex.game.option.OptionManager;
import org.fenrenex.game.rating.AvgGamePoints;
import org.fenrenex.game.rating.AvgHandDuplicatePct;
import org.fenrenex.game.rating.AvgMatchDuplicatePct;
import org.fenrenex.game.rating.AvgMatchPoints;
import org.fenrenex.game.rating.GameWinStreak;
import org.fenrenex.game.rating.MatchWinStreak;
import org.fenrenex.game.rating.PointsInMatch;
import org.fenrenex.game.rating.RatingCalculator;
import org.fenrenex.game.rating.TotalMatchesWon;
import org.fenrenex.game.robot.RobotRegister;
import org.fenrenex.game.viewer.Viewer;
import org.fenrenex.game.viewer.ViewerFactory;
import org.fenrenex.games.card.klaverjas.human.KlaverjasHumanControllerFactory;
import org.fenrenex.games.card.klaverjas.move.AcceptDouble;
import org.fenrenex.games.card.klaverjas.move.AcceptHandMeld;
import org.fenrenex.games.card.klaverjas.move.AcceptTrump;
import org.fenrenex.games.card.klaverjas.move.PlayCard;
import org.fenrenex.games.card.klaverjas.move.SelectTrump;
import org.fenrenex.games.card.klaverjas.rating.AvgRoem;
import org.fenrenex.games.card.klaverjas.rating.CrushingVictoryRating;
import org.fenrenex.games.card.klaverjas.rating.HectoRoemCountRating;
import org.fenrenex.games.card.klaverjas.rating.PitCountRating;
import org.fenrenex.games.card.klaverjas.robot.Klara;
import org.fenrenex.games.card.klaverjas.robot.KlaverjasRandy;
import org.fenrenex.games.card.klaverjas.robot.Klover;
import org.fenrenex.games.card.klaverjas.robot.Mickey;
import org.fenrenex.util.SoftwareVersion;

public class KlaverjasConfig extends AbstractGameConfig {
    public KlaverjasConfig(SoftwareVersion softwareVersion) {
        // The first variant argument becomes the default and the six that follow are the offered
        // variants, so AMSTERDAMS_UTRECHTS appears in both roles.
        this("klaverjas", softwareVersion, 8218770656515325952L,
                KlaverjasVariant.AMSTERDAMS_UTRECHTS,
                KlaverjasVariant.AMSTERDAMS_UTRECHTS,
                KlaverjasVariant.AMSTERDAMS_NON_UTRECHTS,
                KlaverjasVariant.ROTTERDAMS_UTRECHTS,
                KlaverjasVariant.ROTTERDAMS_NON_UTRECHTS,
                KlaverjasVariant.KRAKEN,
                KlaverjasVariant.KRAKEN_DOUBLE_SPADES);
    }

    /**
     * Protected so subclasses can supply their own game id and variant set while reusing every
     * factory method below.
     */
    protected KlaverjasConfig(String gameId, SoftwareVersion softwareVersion, long gameNumber, KlaverjasVariant defaultVariant, KlaverjasVariant... variants) {
        super(gameId, softwareVersion, KlaverjasOptions.class, defaultVariant, variants);
    }

    @Override
    public List<RatingCalculator> createRatingCalculators(GameVariant variant, boolean duplicateBoard) {
        // Built in a fixed order: nine calculators for every variant, PointsInMatch for non-Kraken
        // variants, then two duplicate-percentage calculators when duplicateBoard is set; a Kraken
        // variant on a duplicate board gets eleven, a non-Kraken one without it gets ten.
        List<RatingCalculator> result = new ArrayList<RatingCalculator>();
        result.add(new TotalMatchesWon(variant, 1));
        result.add(new AvgGamePoints(variant, 2, 1000, 10));
        result.add(new AvgMatchPoints(variant, 3, 100, 10));
        result.add(new GameWinStreak(variant, 4));
        result.add(new MatchWinStreak(variant, 32780));
        result.add(new PitCountRating(variant, 10));
        result.add(new HectoRoemCountRating(variant, 11));
        result.add(new CrushingVictoryRating(variant, 12));
        result.add(new AvgRoem(variant, 13));
        /* Points in a single match are not rated in Kraken mode. */
        if (!((KlaverjasVariant)variant).isKraken()) {
            result.add(new PointsInMatch(variant, 15));
        }

        if (duplicateBoard) {
            result.add(new AvgHandDuplicatePct(variant, 5, 1000, 10));
            result.add(new AvgMatchDuplicatePct(variant, 6, 100, 10));
        }

        return result;
    }

    @Override
    public GameFactory<?, ?> createGameFactory() {
        return new KlaverjasGameFactory();
    }

    @Override
    public ControllerFactory createHumanControllerFactory() {
        return new KlaverjasHumanControllerFactory();
    }

    @Override
    public RobotRegister<?> createRobotRegister() {
        // Registers five robot names, each with a factory that builds a new robot viewer for the
        // given model and seat; only "@Klover-2" passes true as the final flag, and the two Klover
        // entries differ only in the integer given to Klover.
        RobotRegister robotRegister = new RobotRegister();
        robotRegister.registerRobotFactory("@Randy", null, new ViewerFactory<KlaverjasModel>() {

            @Override
            public Viewer createViewer(KlaverjasModel model, int player, PlayerInfo playerInfo) {
                return new KlaverjasRandy(model, player);
            }

        }, false);
        robotRegister.registerRobotFactory("@Mickey", null, new ViewerFactory<KlaverjasModel>() {

            @Override
            public Viewer createViewer(KlaverjasModel model, int player, PlayerInfo playerInfo) {
                return new Mickey(model, player, false);
            }

        }, false);
        robotRegister.registerRobotFactory("@Klover", null, new ViewerFactory<KlaverjasModel>() {

            @Override
            public Viewer createViewer(KlaverjasModel model, int player, PlayerInfo playerInfo) {
                return new Klover(model, player, 2);
            }

        }, false);
        robotRegister.registerRobotFactory("@Klover-2", null, new ViewerFactory<KlaverjasModel>() {

            @Override
            public Viewer createViewer(KlaverjasModel model, int player, PlayerInfo playerInfo) {
                return new Klover(model, player, 3);
            }

        }, true);
        robotRegister.registerRobotFactory("@Klara", null, new ViewerFactory<KlaverjasModel>() {

            @Override
            public Viewer createViewer(KlaverjasModel model, int player, PlayerInfo playerInfo) {
                return new Klara(model, player);
            }

        }, false);
        return robotRegister;
    }

    @Override
    public MoveListSerializer createMoveListSerializer() {
        BasicMoveListSerializer serializer = new BasicMoveListSerializer();
        // Each handler's constructor string lists the first characters its written form can start
        // with, here "D" or "d".
        serializer.registerMoveSerializer(AcceptDouble.class, new AbstractMoveSerializer("dD") {

            @Override
            public String moveToString(Move m) {
                AcceptDouble move = (AcceptDouble) m;
                return move.isAccept() ? "D" : "d";
            }

            @Override
            public Move moveFromString(String s) {
                // Only the exact string "D" reads back as an accepted double; any other text,
                // including "d", yields a declined one.
                boolean accept = s.equals("D");
                return new AcceptDouble(accept);
            }
        });
        serializer.registerMoveSerializer(AcceptHandMeld.class, new AbstractMoveSerializer("mM") {

            @Override
            public String moveToString(Move m) {
                AcceptHandMeld move = (AcceptHandMeld) m;
                // Written as a meld flag letter, the roem number, and a trailing plus for stuk; a
                // meld with roem 50 and stuk gives "M50+", no meld with roem 0 and no stuk gives
                // "m0".
                return (move.isMeld() ? "M" : "m") + move.getRoem() + (move.isStuk() ? "+" : "");
            }

            @Override
            public Move moveFromString(String s) {
                // The first character gives the meld flag, a trailing plus is stripped to set
                // stuk, and the rest is the roem, so "M50+" reads back as roem 50, meld and stuk.
                boolean meld = s.startsWith("M");
                s = s.substring(1);
                boolean stuk;
                if (s.endsWith("+")) {
                    s = s.substring(0, s.length() - 1);
                    stuk = true;
                } else {
                    stuk = false;
                }
                // An empty remainder, as in "m" or "M+", reads as roem 0; a non-numeric remainder
                // makes Integer.parseInt throw NumberFormatException.
                int roem = s.length() == 0 ? 0 : Integer.parseInt(s);
                return new AcceptHandMeld(roem, meld, stuk);
            }

        });
        serializer.registerMoveSerializer(AcceptTrump.class, new AbstractMoveSerializer("tT") {

            @Override
            public String moveToString(Move m) {
                AcceptTrump move = (AcceptTrump) m;
                // A T or t accept flag followed by the suit's string form, which the reader passes
                // from the second character on to stringToSuit.
                return (move.isAccept() ? "T" : "t") + move.getSuit().toString();
            }

            @Override
            public Move moveFromString(String s) {
                boolean accept = s.startsWith("T");
                Suit suit = Suit.stringToSuit(s.substring(1));
                return new AcceptTrump(accept, suit);
            }
        });
        serializer.registerMoveSerializer(SelectTrump.class, new AbstractMoveSerializer("S") {

            @Override
            public String moveToString(Move m) {
                SelectTrump move = (SelectTrump) m;
                // Only the S prefix and the trump suit are written, so the reader skips one
                // character before parsing the suit.
                return "S" + move.getTrump().toString();
            }

            @Override
            public Move moveFromString(String s) {
                Suit suit = Suit.stringToSuit(s.substring(1));
                return new SelectTrump(suit);
            }
        });
        serializer.registerMoveSerializer(PlayCard.class, new AbstractMoveSerializer("012345678") {

            @Override
            public String moveToString(Move m) {
                PlayCard move = (PlayCard) m;
                // Written as the slot number, the card's string form, and a plus when stuk is
                // melded.
                return "" + move.getSlot() + move.getCard().toString() + (move.meldStuk() ? "+" : "");
            }

            @Override
            public Move moveFromString(String s) {
                // The reader takes one character for the slot and characters 1 to 2 for the card,
                // so the round trip holds only for single-digit slots and two-character card
                // strings, and the prefix list covers slots 0 to 8.
                int slot = Integer.parseInt(s.substring(0, 1));
                Card card = Card.stringToCard(s.substring(1, 3));
                return new PlayCard(slot, card, s.endsWith("+"));
            }
        });
        return serializer;
    }

    @Override
    public OptionManager createOptionManager() {
        return new KlaverjasOptionManager();
    }

    @Override
    public boolean isDuplicateEnabled() {
        /* Enable duplicate rating variants. */
        return true;
    }
}
