package gc;

import bc.p_2;
import bc.x_2;

import fc.g_2;

import hc.h_2;

import nc.l_2;

import oc.j_2;
import oc.y_2;

class c_2 {
    /**
     * Builds a continuation that runs block with completion once resumed. A block of type hc.a_2
     * builds its own through c(). Otherwise a two-state wrapper is made: hc.j_2 when the context
     * is exactly fc.h_2.e, hc.d_2 carrying the context otherwise.
     */
    public static <T> fc.d_2<x_2> a(l_2<? super fc.d_2<? super T>, ? extends Object> block, fc.d_2<? super T> completion) {
        j_2.e(block, "<this>");
        j_2.e(completion, "completion");
        fc.d_2 probeCompletion = h_2.a(completion);
        fc.d_2 created;
        if (block instanceof hc.a_2) {
            created = ((hc.a_2) block).c(probeCompletion);
        } else {
            g_2 context = probeCompletion.getContext();
            // An identity test, so only that one instance selects the context-free wrapper.
            if (context == fc.h_2.e) {
                created = new hc.j_2(probeCompletion) {
                    private int label;

                    @Override // hc.a_2
                    protected Object g(Object result) {
                        // label gives each wrapper three states. In state 0 it calls block once
                        // with itself as the continuation. In state 1 it hands back the result it
                        // is resumed with. Resuming it again throws. p_2.b sees the result before
                        // either branch proceeds.
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            p_2.b(result);
                            // Passing this as the continuation makes the block's later result come
                            // back into g at label 1.
                            return ((l_2) y_2.b(block, 1)).q(this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            p_2.b(result);
                            return result;
                        }
                        else {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                    }
                };
            } else {
                created = new hc.d_2(probeCompletion, context) {
                    private int label;

                    @Override // hc.a_2
                    protected Object g(Object result) {
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            p_2.b(result);
                            return ((l_2) y_2.b(block, 1)).q(this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            p_2.b(result);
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
     * Same as a, with receiver handed to block as its first argument. An hc.a_2 block builds its
     * continuation through e(receiver, completion).
     */
    public static <R, T> fc.d_2<x_2> b(nc.p_2<? super R, ? super fc.d_2<? super T>, ? extends Object> block, R receiver,
            fc.d_2<? super T> completion) {
        j_2.e(block, "<this>");
        j_2.e(completion, "completion");
        fc.d_2 probeCompletion = h_2.a(completion);
        fc.d_2 created;
        if (block instanceof hc.a_2) {
            created = ((hc.a_2) block).e(receiver, probeCompletion);
        } else {
            g_2 context = probeCompletion.getContext();
            if (context == fc.h_2.e) {
                created = new hc.j_2(probeCompletion) {
                    private int label;

                    @Override // hc.a_2
                    protected Object g(Object result) {
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            p_2.b(result);
                            return ((nc.p_2) y_2.b(block, 2)).L(receiver, this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            p_2.b(result);
                            return result;
                        }
                        else {
                            throw new IllegalStateException("This coroutine had already completed".toString());
                        }
                    }
                };
            } else {
                created = new hc.d_2(probeCompletion, context) {
                    private int label;

                    @Override // hc.a_2
                    protected Object g(Object result) {
                        int i = this.label;
                        if (i == 0) {
                            this.label = 1;
                            p_2.b(result);
                            return ((nc.p_2) y_2.b(block, 2)).L(receiver, this);
                        }
                        else if (i == 1) {
                            this.label = 2;
                            p_2.b(result);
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

    public static <T> fc.d_2<T> c(fc.d_2<? super T> continuation) {
        j_2.e(continuation, "<this>");
        // Returns j() for an hc.d_2; any other continuation is returned as given.
        hc.d_2 impl = continuation instanceof hc.d_2 ? (hc.d_2) continuation : null;
        return impl != null ? (fc.d_2<T>) impl.j() : (fc.d_2<T>) continuation;
    }
}
