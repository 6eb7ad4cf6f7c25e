/*
 * Static entry points that forward each call unchanged, with arguments in the same order, to
 * ScopeBuilders, or to BlockingBuilders for runBlocking, and return the result as is. async,
 * launch and runBlocking each also have a raw WithDefaults form. That form takes an int $mask and
 * an Object $handler, which are passed through without being read here.
 */
package coroutines;

import execution.ExecutionContext;

import execution.ResumeCallback;

import pw.y_2;

import function.p_2;

public final class CoroutineBuilders {
  public static final <T> DeferredValue<T> async(WorkScope coroutineScope,
      ExecutionContext context, StartMode start, p_2<? super WorkScope,
      ? super ResumeCallback<? super T>, ? extends Object> block) {
    return ScopeBuilders.async(coroutineScope, context, start, block);
  }

  public static DeferredValue asyncWithDefaults(WorkScope coroutineScope,
      ExecutionContext context, StartMode start, p_2 block,
      int $mask, Object $handler) {
    return ScopeBuilders.asyncWithDefaults(coroutineScope, context, start, block, $mask, $handler);
  }

  public static final JobRef launch(WorkScope coroutineScope,
      ExecutionContext context, StartMode start,
      p_2<? super WorkScope, ? super ResumeCallback<? super y_2>, ? extends Object> block) {
    return ScopeBuilders.launch(coroutineScope, context, start, block);
  }

  public static JobRef launchWithDefaults(WorkScope coroutineScope, ExecutionContext context,
      StartMode start, p_2 block, int $mask, Object $handler) {
    return ScopeBuilders.launchWithDefaults(coroutineScope, context, start, block, $mask, $handler);
  }

  /**
   * Only the runBlocking forms declare InterruptedException, which callers must catch or rethrow.
   */
  public static final <T> T runBlocking(ExecutionContext context,
      p_2<? super WorkScope, ? super ResumeCallback<? super T>, ? extends Object> block)
      throws InterruptedException {
    return BlockingBuilders.runBlocking(context, block);
  }

  public static Object runBlockingWithDefaults(ExecutionContext context, p_2 block,
      int $mask, Object $handler) throws InterruptedException {
    return BlockingBuilders.runBlockingWithDefaults(context, block, $mask, $handler);
  }

  /**
   * withContext takes the caller's ResumeCallback $completion and returns a plain Object. It
   * passes back, untyped, whatever ScopeBuilders.withContext returns.
   */
  public static final <T> Object withContext(ExecutionContext context,
      p_2<? super WorkScope, ? super ResumeCallback<? super T>, ? extends Object> block,
      ResumeCallback<? super T> $completion) {
    return ScopeBuilders.withContext(context, block, $completion);
  }
}
