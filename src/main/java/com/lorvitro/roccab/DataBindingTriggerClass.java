package com.lorvitro.roccab;

/**
 * Has no fields or methods; it exists only as a type.
 */
public class DataBindingTriggerClass {
    // Intentionally empty.
}
