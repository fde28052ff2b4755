package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/** Stand-in for the game's cycling button: a click steps to the next value and reports it. */
public class CycleButton<T> extends AbstractWidget {
	private final List<T> values;
	private final Function<T, Component> valueText;
	private final Component caption;
	private final boolean onlyValue;
	private final OnValueChange<T> onValueChange;
	private int index;

	private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder,
			OnValueChange<T> onValueChange) {
		super(x, y, width, height, caption);
		this.values = builder.values;
		this.valueText = builder.valueText;
		this.caption = caption;
		this.onlyValue = builder.onlyValue;
		this.onValueChange = onValueChange;
		this.index = Math.max(0, values.indexOf(builder.initial));
		updateMessage();
	}

	public static Builder<Boolean> onOffBuilder(boolean initial) {
		return new Builder<Boolean>(on -> Component.translatable(on ? "options.on" : "options.off"))
				.withValues(true, false).withInitialValue(initial);
	}

	public static <T> Builder<T> builder(Function<T, Component> valueText) {
		return new Builder<>(valueText);
	}

	public T getValue() {
		return values.get(index);
	}

	/**
	 * Each click steps forward here, whereas the game's cycle button steps back when Shift is
	 * held.
	 */
	@Override
	public void onClick(double mouseX, double mouseY) {
		index = (index + 1) % values.size();
		updateMessage();
		onValueChange.onValueChange(this, getValue());
	}

	private void updateMessage() {
		Component value = valueText.apply(getValue());
		setMessage(onlyValue ? value : caption.copy().append(": ").append(value));
	}

	@FunctionalInterface
	public interface OnValueChange<T> {
		void onValueChange(CycleButton<T> button, T value);
	}

	public static final class Builder<T> {
		private final Function<T, Component> valueText;
		private List<T> values = List.of();
		private T initial;
		private boolean onlyValue;

		private Builder(Function<T, Component> valueText) {
			this.valueText = valueText;
		}

		@SafeVarargs
		public final Builder<T> withValues(T... values) {
			this.values = List.of(values);
			return this;
		}

		public Builder<T> withInitialValue(T initial) {
			this.initial = initial;
			return this;
		}

		public Builder<T> displayOnlyValue() {
			this.onlyValue = true;
			return this;
		}

		public CycleButton<T> create(int x, int y, int width, int height, Component caption,
				OnValueChange<T> onValueChange) {
			return new CycleButton<>(x, y, width, height, caption, this, onValueChange);
		}
	}
}
