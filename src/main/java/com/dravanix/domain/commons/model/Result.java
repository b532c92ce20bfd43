/*
 * Static helpers over vavr's Either: the left side holds a failure, the right side a success.
 */
package com.dravanix.domain.commons.model;

import io.vavr.control.Either;

public final class Result {

  private Result() {}

  public static <L, R> Either<L, R> fail(final L failure) {
    return Either.left(failure);
  }

  public static <L, R> Either<L, R> success(final R success) {
    return Either.right(success);
  }

  public static boolean hasFailed(final Either<?, ?> result) {
    return result.isLeft();
  }

  public static <L> L getFailure(final Either<L, ?> result) {
    return result.getLeft();
  }

  public static <R> R getSuccess(final Either<?, R> result) {
    return result.get();
  }
}
