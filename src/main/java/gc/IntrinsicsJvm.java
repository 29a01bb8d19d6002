/*
 * Builds Kotlin coroutine continuations that run a suspending block without starting it.
 * createCoroutineUnintercepted returns a continuation that runs the block when resumed, on the
 * resuming thread. intercepted then routes a ContinuationImpl through its context's interceptor. A
 * caller creates, optionally intercepts, and resumes with Unit, and each continuation's label
 * keeps the block from running twice.
 */
package gc;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;

/**
 * Only static helpers; the class keeps no state.
 */
class IntrinsicsJvm {
    /**
     * Builds a continuation that runs block with completion once resumed. A block of type BaseContinuationImpl
     * builds its own through create(). Otherwise a two-state wrapper is made: RestrictedContinuationImpl when the context
     * is exactly EmptyCoroutineContext.INSTANCE, ContinuationImpl carrying the context otherwise.
     */
    public static <T> Continuation<Unit> createCoroutineUnintercepted(Function1<? super Continuation<? super T>, ? extends Object> block, Continuation<? super T> completion) {
        // A null block or completion fails here, before any debug probe sees the coroutine.
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        // Debug probes may hand back a different continuation to track the coroutine, so
        // everything below completes into probeCompletion rather than straight into completion.
        Continuation probeCompletion = DebugProbesKt.probeCoroutineCreated(completion);
        Continuation created;
        if (block instanceof BaseContinuationImpl) {
            // A suspend lambda that extends BaseContinuationImpl builds a fresh instance bound to
            // the completion, so the same lambda can start several coroutines.
            created = ((BaseContinuationImpl) block).create(probeCompletion);
        } else {
            // The context is taken from the probe's continuation, so the wrapper reports the same
            // context the caller will see.
            CoroutineContext context = probeCompletion.getContext();
            // An identity test, so only that one instance selects the context-free wrapper.
            if (context == EmptyCoroutineContext.INSTANCE) {
                // RestrictedContinuationImpl carries no context of its own, which fits only the
                // empty context; it is not a ContinuationImpl, so intercepted returns it
                // unchanged.
                created = new RestrictedContinuationImpl(probeCompletion) {
                    private int label;

                    @Override // BaseContinuationImpl
                    protected Object invokeSuspend(Object result) {
                        // label gives each wrapper three states. In state 0 it calls block once
                        // with itself as the continuation. In state 1 it hands back the result it
                        // is resumed with. Resuming it again throws. throwOnFailure sees the result before
                        // either branch proceeds.
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            // A start resumed with a failure rethrows it here, so block is never
                            // invoked.
                            ResultKt.throwOnFailure(result);
                            // Passing this as the continuation makes the block's later result come
                            // back into this wrapper at label 1.
                            return ((Function1) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 1)).invoke(this);
                        }
                        else if (i == 1) {
                            // label moves to 2 before the check, so a failed second resume also
                            // leaves the wrapper finished.
                            this.label = 2;
                            ResultKt.throwOnFailure(result);
                            return result;
                        }
                        else {
                            // Reached only by a third resume.
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                    }
                };
            } else {
                // Same three states as above; storing the context lets intercepted find the
                // interceptor, so resumes can be dispatched.
                created = new ContinuationImpl(probeCompletion, context) {
                    private int label;

                    @Override // BaseContinuationImpl
                    protected Object invokeSuspend(Object result) {
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            ResultKt.throwOnFailure(result);
                            return ((Function1) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 1)).invoke(this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            ResultKt.throwOnFailure(result);
                            return result;
                        }
                        else {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                    }
                };
            }
        }
        return created;
    }

    /**
     * Same as the one-argument form, with receiver handed to block as its first argument. A
     * BaseContinuationImpl block builds its continuation through create(receiver, completion).
     */
    public static <R, T> Continuation<Unit> createCoroutineUnintercepted(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver,
            Continuation<? super T> completion) {
        Intrinsics.checkNotNullParameter(block, "<this>");
        Intrinsics.checkNotNullParameter(completion, "completion");
        Continuation probeCompletion = DebugProbesKt.probeCoroutineCreated(completion);
        Continuation created;
        if (block instanceof BaseContinuationImpl) {
            // create with the receiver binds both the receiver and the completion into the new
            // lambda instance.
            created = ((BaseContinuationImpl) block).create(receiver, probeCompletion);
        } else {
            CoroutineContext context = probeCompletion.getContext();
            if (context == EmptyCoroutineContext.INSTANCE) {
                created = new RestrictedContinuationImpl(probeCompletion) {
                    private int label;

                    @Override // BaseContinuationImpl
                    protected Object invokeSuspend(Object result) {
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            ResultKt.throwOnFailure(result);
                            // receiver is the method's parameter captured by the wrapper; it is
                            // passed first, with the wrapper itself as the continuation.
                            return ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            ResultKt.throwOnFailure(result);
                            return result;
                        }
                        else {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                    }
                };
            } else {
                // Receiver form of the wrapper that carries the context; it differs from the one
                // above only in calling block with receiver.
                created = new ContinuationImpl(probeCompletion, context) {
                    private int label;

                    @Override // BaseContinuationImpl
                    protected Object invokeSuspend(Object result) {
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            ResultKt.throwOnFailure(result);
                            return ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(receiver, this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            ResultKt.throwOnFailure(result);
                            return result;
                        }
                        else {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                    }
                };
            }
        }
        return created;
    }

    /**
     * Interception is what makes a resume run on the context's dispatcher. A restricted wrapper,
     * or any continuation that is not a ContinuationImpl, comes back as given, so resuming it runs
     * on the calling thread.
     */
    public static <T> Continuation<T> intercepted(Continuation<? super T> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "<this>");
        // Returns intercepted() for a ContinuationImpl; any other continuation is returned as given.
        ContinuationImpl impl = continuation instanceof ContinuationImpl ? (ContinuationImpl) continuation : null;
        return impl != null ? (Continuation<T>) impl.intercepted() : (Continuation<T>) continuation;
    }
}
