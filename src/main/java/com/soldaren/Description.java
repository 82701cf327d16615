/*
 * Bundles a type's Class with two functions: one reads an item's long id, the other gives back an
 * item carrying a given id. Collection uses the first to key the items it stores and the second to
 * put the id back on items it reads from a key. Instances come only from the builder reached
 * through of().
 */
package com.soldaren;

/**
 * Describes a type kept in a Noodle collection: how its id is read from an item and written to
 * one.
 */
public class Description<T> {
    public interface GetIdOperator<T> {
        long getId(T item);
    }

    public interface SetIdOperator<T> {
        /**
         * Returns an item instead of changing one in place, so an operator may give back a new
         * item for an immutable type.
         */
        T setId(T item, long id);
    }

    private final Class<T> type;
    private final GetIdOperator<T> getIdOperator;
    private final SetIdOperator<T> setIdOperator;

    private Description(Class<T> type, GetIdOperator<T> getIdOperator, SetIdOperator<T> setIdOperator) {
        this.type = type;
        this.getIdOperator = getIdOperator;
        this.setIdOperator = setIdOperator;
    }

    public Class<T> getType() {
        return type;
    }

    public long getId(T item) {
        return getIdOperator.getId(item);
    }

    public T setId(T item, long id) {
        return setIdOperator.setId(item, id);
    }

    public static <T> DescriptionBuilder<T> of(Class<T> type) {
        return new DescriptionBuilder<>(type);
    }

    public static class DescriptionBuilder<T> {
        private final Class<T> type;
        private GetIdOperator<T> getIdOperator;
        private SetIdOperator<T> setIdOperator;

        DescriptionBuilder(Class<T> type) {
            this.type = type;
        }

        /**
         * Each with-method overwrites any earlier value and returns this builder, so calls chain
         * in any order before build().
         */
        public DescriptionBuilder<T> withGetIdOperator(GetIdOperator<T> getIdOperator) {
            this.getIdOperator = getIdOperator;
            return this;
        }

        public DescriptionBuilder<T> withSetIdOperator(SetIdOperator<T> setIdOperator) {
            this.setIdOperator = setIdOperator;
            return this;
        }

        public Description<T> build() {
            return new Description<>(type, getIdOperator, setIdOperator);
        }
    }
}
