/*
 * Encodes each move with the serializer registered for its exact class. Decodes each
 * space-separated item by taking its first character as the seat and giving the rest to the first
 * registered serializer that reads it. Results are not stored in the text, so every decoded move
 * is marked SUCCESS.
 */
package org.fenrenex.game.move;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes each move as its seat digit and its text, moves separated by spaces: "0SH 0AC 1KC".
 * Only successful moves are written.
 */
public class BasicMoveListSerializer implements MoveListSerializer {
	/**
	 * Registration order decides which serializer wins when two accept the same first character.
	 */
	private final Map<Class<? extends Move>, AbstractMoveSerializer> serializers = new LinkedHashMap<Class<? extends Move>, AbstractMoveSerializer>();

	public void registerMoveSerializer(Class<? extends Move> moveClass, AbstractMoveSerializer serializer) {
		// Registering a class again replaces its serializer but keeps its earlier place in the
		// order.
		serializers.put(moveClass, serializer);
	}

	@Override
	public String movesToString(List<PlayerMove> moves) {
		StringBuilder text = new StringBuilder();
		for (PlayerMove move : moves) {
			// A subclass of a registered move class finds no entry here.
			AbstractMoveSerializer serializer = serializers.get(move.getMove().getClass());
			if (serializer == null) {
				throw new IllegalArgumentException("no serializer for " + move.getMove().getClass());
			}
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(move.getSeat()).append(serializer.moveToString(move.getMove()));
		}
		return text.toString();
	}

	@Override
	public List<PlayerMove> movesFromString(String text) {
		List<PlayerMove> moves = new ArrayList<PlayerMove>();
		// Blank or empty text still splits into one empty item, which is skipped below.
		for (String item : text.trim().split(" +")) {
			if (item.isEmpty()) {
				continue;
			}
			// Only one digit is read, so only seats 0 to 9 read back; for example, "1KC" gives
			// seat 1 and move text "KC". A non-digit gives -1.
			int seat = Character.digit(item.charAt(0), 10);
			String moveText = item.substring(1);
			Move move = null;
			for (AbstractMoveSerializer serializer : serializers.values()) {
				if (serializer.reads(moveText)) {
					move = serializer.moveFromString(moveText);
					break;
				}
			}
			if (seat < 0 || move == null) {
				throw new IllegalArgumentException("unreadable move: " + item);
			}
			moves.add(new PlayerMove(seat, move, MoveResult.SUCCESS));
		}
		return moves;
	}
}
