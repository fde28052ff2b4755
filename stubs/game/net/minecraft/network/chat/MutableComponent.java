package net.minecraft.network.chat;

/** Stand-in for the game's component that more text can be appended to. */
public class MutableComponent extends Component {
	MutableComponent(String text, String key, Object[] args) {
		super(text, key, args);
	}

	public MutableComponent append(String text) {
		return append(Component.literal(text));
	}

	public MutableComponent append(Component part) {
		siblings.add(part);
		return this;
	}
}
