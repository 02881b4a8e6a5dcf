package com.rentaria.elevate.mobile.api.commons.entities.fieldmask;

/**
 * Base class for bitmask manipulation
 * <li>
 * Only 31 Fields can be represented
 *
 * @param <T> the self referencing type param
 */
public abstract class FieldsIntBitmask<T extends FieldsIntBitmask> {

    /**
     * Starts empty, so a mask made with the no-arg constructor has no fields selected.
     */
    private int mask = 0;

    public FieldsIntBitmask() {
    }

    protected FieldsIntBitmask(int mask) {
        // Rejects any bit outside allBits(). For example, with allBits() 0x3 and mask 0x4, the OR
        // is 0x7, which differs from 0x3, so this throws.
        if ((allBits() | mask) != allBits()) {
            throw new IllegalArgumentException("Bad bits specified in bitmask");
        }
        this.mask = mask;
    }

    public abstract int allBits();

    /**
     * Sets the bits of the given field.
     */
    public T set(int field) {
        validateField(field);
        mask = mask | field;
        return self();
    }

    /**
     * Clears the bits of the given field.
     */
    public T clear(int field) {
        validateField(field);
        mask = mask & ~field;
        return self();
    }

    /**
     * sets the bits of the given field to the opposite
     *
     * @param field the field bits
     */
    public T flip(int field) {
        validateField(field);
        mask = mask ^ field;
        return self();
    }

    public T clearAll() {
        mask = 0;
        return self();
    }

    public T setAll() {
        mask = allBits();
        return self();
    }

    private void validateField(int field) {
        // A field may combine several bits, and every one of them must be known. Zero passes and
        // leaves the mask unchanged.
        if ((allBits() & field) != field) {
            throw new IllegalArgumentException("Unknown field[" + field + "] ");
        }
    }

    @Override
    public String toString() {
        // Prints the mask in decimal. For example, TITLE | SHORT_DESCRIPTION gives "3".
        return String.valueOf(mask);
    }

    /**
     * Lets set/clear/flip return the concrete subclass so calls can be chained.
     */
    protected abstract T self();
}
