package com.jaltaren.loseweight.net.module.response;

/**
 * A reply that carries no data.
 */
public class Status {
}
