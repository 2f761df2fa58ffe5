// Plain stand-in for net.minecraftforge.common.ForgeConfigSpec (Forge 47): typed values with defaults and ranges, kept in a TOML file.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;
    private final java.util.Map<List<String>, String> sectionComments;
    private CommentedFileConfig data;

    private ForgeConfigSpec(List<ConfigValue<?>> values, java.util.Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> value : values) value.spec = this;
    }

    public boolean isLoaded() {
        return data != null;
    }

    @Override
    public void acceptConfig(CommentedFileConfig config) {
        data = config;
        for (ConfigValue<?> value : values) {
            Object stored = config.get(value.path);
            Object corrected = value.correct(stored);
            if (corrected != stored) config.set(value.path, corrected);
            if (value.comment != null) config.setComment(value.path, value.comment);
            value.cached = null;
        }
        sectionComments.forEach(config::setComment);
    }

    public void save() {
        // With no config loaded, this stub does nothing, while Forge's save throws.
        if (data != null) data.save();
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final java.util.Map<List<String>, String> sectionComments = new java.util.LinkedHashMap<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            path.add(name);
            if (comment != null) sectionComments.put(List.copyOf(path), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            // With no open section, this throws IndexOutOfBoundsException, while Forge's Builder
            // throws IllegalArgumentException.
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(child(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(child(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(child(name), defaultValue, min, max));
        }

        private List<String> child(String name) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            return List.copyOf(full);
        }

        private <V extends ConfigValue<?>> V add(V value) {
            value.comment = comment;
            comment = null;
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(values), sectionComments);
        }
    }

    public abstract static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        String comment;
        ForgeConfigSpec spec;
        T cached;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        public T get() {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot get config value before config is loaded.");
            if (cached == null) cached = convert(spec.data.get(path));
            return cached;
        }

        public void set(T value) {
            if (spec == null || !spec.isLoaded()) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.data.set(path, value);
            cached = null;
        }

        public void save() {
            spec.save();
        }

        /** The stored value if it is valid, else the default. */
        abstract Object correct(Object stored);

        abstract T convert(Object stored);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Object correct(Object stored) {
            return stored instanceof Boolean ? stored : defaultValue;
        }

        @Override
        Boolean convert(Object stored) {
            return (Boolean) correct(stored);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final Predicate<Number> inRange;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            inRange = number -> number.longValue() >= min && number.longValue() <= max;
        }

        @Override
        Object correct(Object stored) {
            return stored instanceof Number number && !(stored instanceof Double) && inRange.test(number) ? stored : defaultValue;
        }

        @Override
        Integer convert(Object stored) {
            return ((Number) correct(stored)).intValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final Predicate<Number> inRange;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            inRange = number -> number.doubleValue() >= min && number.doubleValue() <= max;
        }

        @Override
        Object correct(Object stored) {
            return stored instanceof Number number && inRange.test(number) ? Double.valueOf(number.doubleValue()) : defaultValue;
        }

        @Override
        Double convert(Object stored) {
            return ((Number) correct(stored)).doubleValue();
        }
    }
}
