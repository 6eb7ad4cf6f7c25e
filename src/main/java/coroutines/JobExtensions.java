/*
 * Static helpers over JobRef and ExecutionContext. Each forwards straight to JobOps, except
 * bindFuture, which goes to FutureBridge.bind. None of them adds logic or state. The WithDefaults
 * forms pass an int $mask and an Object $handler through untouched.
 */
package coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import execution.ExecutionContext;

public final class JobExtensions {
  public static final JobHandle toJobHandle(JobRef $this$toHandle) {
    return JobOps.toJobHandle($this$toHandle);
  }

  public static JobHandle toJobHandleWithDefaults(JobRef $this$toHandle, int $mask, Object
      $handler) {
    return JobOps.toJobHandleWithDefaults($this$toHandle, $mask, $handler);
  }

  public static final void cancelContext(ExecutionContext $this$cancel,
      CancellationException cause) {
    JobOps.cancelContext($this$cancel, cause);
  }

  public static final void cancelChildren(ExecutionContext coroutineContext,
      CancellationException cause) {
    JobOps.cancelChildren(coroutineContext, cause);
  }

  public static void cancelContextWithDefaults(ExecutionContext $this$cancel,
      CancellationException cause, int $mask, Object $handler) {
    JobOps.cancelContextWithDefaults($this$cancel, cause, $mask, $handler);
  }

  public static final void bindFuture(LambdaBase<?> ops, Future<?> future) {
    FutureBridge.bind(ops, future);
  }

  public static final void finish(JobRef $this$finish) {
    JobOps.finish($this$finish);
  }

  public static final void ensureActive(ExecutionContext $this$ensureActive) {
    JobOps.ensureActive($this$ensureActive);
  }

  /**
   * isActive returns JobOps' answer as is. ensureActive returns nothing, so any reaction to an
   * inactive context happens inside JobOps.
   */
  public static final boolean isActive(ExecutionContext $this$isActive) {
    return JobOps.isActive($this$isActive);
  }
}
