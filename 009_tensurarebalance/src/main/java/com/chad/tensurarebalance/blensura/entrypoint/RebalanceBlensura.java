/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.chad.tensurarebalance.blensura.entrypoint;

@SuppressWarnings("ClassCanBeRecord")
public final class RebalanceBlensura {}
