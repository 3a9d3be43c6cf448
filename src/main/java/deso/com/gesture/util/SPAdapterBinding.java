/*
 * A RecyclerView adapter that shows data-bound rows followed by an optional footer row that pages
 * in more data. refresh asks loadMoreAction for page 1 and, through the token pair, applies only
 * the newest answer, either replacing the whole list or handing it to submitItems, which picks the
 * narrowest notify call. Binding the footer calls getListMore, which asks for the current page;
 * its Either result either shows a retry link or appends rows and advances page. The fields items,
 * loadMore, page and loadingPage are shared by all these paths, and getItemCount and
 * getItemViewType read items and loadMore to place the footer at index items.size().
 */
package deso.com.gesture.util;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ids.ViewIds;
import app.core.base.BaseResult;
import app.core.either.Either;

import deso.com.gesture.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public class SPAdapterBinding<I> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for data rows; it stays 0 unless changed, so onCreateViewHolder tells it apart
     * from loadingViewType (1) by equality alone.
     */
    public int itemViewType;

    /**
     * Layout resource inflated through DataBindingUtil for each data row.
     */
    public final int layoutId;
    /**
     * Footer state: NONE hides the footer and drops it from getItemCount, ERROR shows the retry
     * text, and any other value shows the progress bar.
     */
    public LoadMore loadMore = LoadMore.NONE;
    public Function2<? super I, ? super View, Unit> onItemClick;
    public int loadingViewType = 1;
    /**
     * Length of a full page; a shorter page from the source ends paging.
     */
    public int pageSize = 50;
    /**
     * Next page number handed to loadMoreAction by getListMore; refresh sets it to 2 after loading
     * page 1.
     */
    public int page = 1;
    /** True from a page request until its result is applied, so a rebound footer does not ask for that page again. */
    public boolean loadingPage;
    /**
     * Built from the constructor's Context and used for both row kinds.
     */
    public final LayoutInflater inflater;
    /**
     * latestToken names the newest wanted refresh and pendingToken the one whose request is out;
     * an empty pendingToken means no refresh request is pending.
     */
    public String latestToken = "", pendingToken = "";

    /**
     * Binds an item to its view holder.
     */
    public Function2<? super BindingViewHolder, ? super I, Unit> bindData;

    public final String getPendingToken() {
        return this.pendingToken;
    }

    public final void setPendingToken(String pendingToken) {
        Intrinsics.checkParameterIsNotNull(pendingToken, "<set-?>");
        this.pendingToken = pendingToken;
    }

    public final List<I> getItems() {
        return this.items;
    }

    public final void setBindData(Function2<? super BindingViewHolder, ? super I, Unit> bindData) {
        Intrinsics.checkParameterIsNotNull(bindData, "<set-?>");
        this.bindData = bindData;
    }

    /**
     * This event is used to get more items of this adapter.
     * Loading, Error and no more data state are automatically handled by adapter.
     */
    public Function2<? super Integer, ? super Function1<? super Either<? extends BaseResult, ? extends List<? extends I>>, Unit>, Unit> loadMoreAction;
    /**
     * Current rows, with the footer just past the end when shown; addItems and refresh call addAll
     * and clear on it, so it has to stay a mutable list.
     */
    public List<I> items;

    @Override
    public int getItemViewType(int position) {
        // Position items.size() exists only while the footer is counted, so it gets the footer
        // type; e.g. with 3 items, positions 0 to 2 are rows and 3 is the footer.
        return position == items.size() ? loadingViewType : itemViewType;
    }
    // Load more


    public final void getListMore(View itemView) {
        // Requests page this.page from loadMoreAction; itemView is the footer whose widgets change
        // on failure. Nothing happens without an action or while a page request is already out.
        Log.v("JdoeDebug", "getListMore");
        if (loadMoreAction == null || loadingPage) {
            return;
        }
        // Set before the action runs so a footer rebound during the request does not start a
        // second one.
        loadingPage = true;
        loadMoreAction.invoke(this.page, new Function1<Either<? extends BaseResult, ? extends List<? extends I>>, Unit>() {
            public Unit invoke(Either<? extends BaseResult, ? extends List<? extends I>> result) {


                if(result == null) {
                    throw new NullPointerException("result");
                } else {
                    // The left side (BaseResult) is a failure, the right side the page's items.
                    result.fold(new Function1<BaseResult, Unit>() {
                        public Unit invoke(BaseResult it) {
                            if (it == null) {
                                throw new NullPointerException("it");
                            }
                                // Clearing the flag lets the retry click call getListMore again.
                                loadingPage = false;
                                // ERROR with rows shows the retry link; updateView hides the
                                // footer instead when items is empty.
                                setLoadMore(LoadMore.ERROR);
                                TextView errorView = itemView.findViewById(ViewIds.sp_action_error);
                                if (errorView != null) {
                                    errorView.setPaintFlags(errorView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                }
                                updateView(itemView);
                            return Unit.INSTANCE;
                        }
                    }, new Function1<List<? extends I>, Unit>() {
                        public Unit invoke(final List<? extends I> list) {

                            // A null or empty page means the source has no more data.
                            if (list == null || list.isEmpty()) {
                                loadingPage = false;
                                // NONE shrinks getItemCount by one before the notify below
                                // redraws.
                                setLoadMore(LoadMore.NONE);

                                // An equal copy of the same size makes submitItems count zero
                                // changed rows and fall back to notifyDataSetChanged, which
                                // redraws without the footer.
                                if (getItems().isEmpty() == false) {
                                    // The same items again: only the footer goes.
                                    submitItems(new ArrayList<>(getItems()));
                                }
                            } else {

                                // append the next page after a short delay
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public final void run() {
                                        // page advances only once rows are added, so a failed
                                        // request retries the same page.
                                        page += 1;
                                        // The flag is cleared only after the 200 ms delay, so
                                        // footer binds in that window ask for nothing.
                                        loadingPage = false;
                            // Appends after the current rows, or replaces the list when it is
                            // empty.
                            addItems(list);


                            // A page shorter than pageSize is the last one; e.g. pageSize 50 and
                            // 12 rows stops paging. After the append the footer sits at index
                            // getItems().size(), which is the position removed.
                            if (list.size() != pageSize) {
                                setLoadMore(LoadMore.NONE);
                                notifyItemRemoved(getItems().size());
                            }
                                    }
                                }, 200);
                    }
                            return Unit.INSTANCE;
                        }
                    });
                    return Unit.INSTANCE;
                }
            }
        });
    }

    /**
     * Sets the footer from loadMore. ERROR with rows shows the error text with a retry click,
     * ERROR with no rows or NONE hides the whole view, and any other state shows the progress bar.
     * It never makes the view visible itself; onBindViewHolder does that first.
     */
    public final void updateView(View itemView) {

       if (loadMore != LoadMore.NONE) {
           if (loadMore != LoadMore.ERROR) {
               ProgressBar loadingView = itemView.findViewById(ViewIds.sp_action_loading);
               loadingView.setVisibility(View.VISIBLE);
               TextView errorView = itemView.findViewById(ViewIds.sp_action_error);
               errorView.setVisibility(View.INVISIBLE);
           } else if (items.isEmpty() == false) {
               ProgressBar loadingView = itemView.findViewById(ViewIds.sp_action_loading);
               loadingView.setVisibility(View.INVISIBLE);
               TextView errorView = itemView.findViewById(ViewIds.sp_action_error);
               errorView.setVisibility(View.VISIBLE);
               errorView.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public final void onClick(View view) {
                       // The retry shows the spinner before asking getListMore for the same page
                       // again.
                       loadingView.setVisibility(View.VISIBLE);
                       errorView.setVisibility(View.INVISIBLE);
                       getListMore(itemView);
                   }
               });
           } else {
               itemView.setVisibility(View.GONE);
           }
       } else {
           itemView.setVisibility(View.GONE);
       }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder == null) {
            throw new NullPointerException("viewHolder");
        } else {
            // Data rows use BindingViewHolder; any other holder is the footer.
            if (viewHolder instanceof BindingViewHolder) {
                Log.v("JdoeDebug", "binding in " + viewHolder.itemView.getHeight());
                // position is below items.size() here because only the footer has index
                // items.size().
                final I item = items.get(position);
                // bindData is invoked without a null check, so it has to be set before the first
                // row binds.
                bindData.invoke((BindingViewHolder)viewHolder, item);
                ((BindingViewHolder)viewHolder).getBinding().executePendingBindings();
                // item is captured at bind time, so a click reports the item bound to this holder
                // at that moment.
                if (onItemClick != null) {
                    ((BindingViewHolder)viewHolder).getBinding().getRoot().setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public final void onClick(View it) {
                                    // onItemClick is read again at click time, so a later
                                    // setOnItemClick takes effect for listeners already attached.
                                    Function2<I, View, Unit> clickAction = getOnItemClick();
                                    View root = ((BindingViewHolder)viewHolder).getBinding().getRoot();
                                    clickAction.invoke(item, root);
                                }
                            }
                    );
                }
            } else {
                Log.v("JdoeDebug", "binding empty ");
                // A footer holder bound while loadMore is NONE is hidden rather than removed.
                if ((LoadMore.NONE == this.loadMore)) {
                    viewHolder.itemView.setVisibility(View.GONE);
                } else {
                    // Made visible first because updateView only ever hides the view.
                    viewHolder.itemView.setVisibility(View.VISIBLE);
                    updateView(viewHolder.itemView);
                    // Binding the footer is what triggers the next page request. A footer bound
                    // again while that request is out asks for nothing more.
                    getListMore(viewHolder.itemView);
                }
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            throw new NullPointerException("viewGroup");
        } else {
            RecyclerView.ViewHolder viewHolder;
            // Any view type other than itemViewType gets the loading footer layout.
            if (viewType == this.itemViewType) {
                ViewDataBinding binding = DataBindingUtil.inflate(this.inflater, this.layoutId, viewGroup, false);
                viewHolder = new BindingViewHolder(binding);
            } else {
                View view = inflater.inflate(R.layout.item_loading, viewGroup, false);
                viewHolder = new LoadingViewHolder(view);
            }

            return viewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // e.g. 10 items give 11 while loadMore is LOADING or ERROR and 10 while it is NONE.
        return items.size() + (loadMore == LoadMore.NONE ? 0 : 1);
    }

    /**
     * Empty hook that subclasses can override; submitItems calls it before touching items.
     */
    public void onPrepareUpdate() {

    }

    public void submitItems(final List<I> list) {
        if (list == null) {
            throw new NullPointerException("list");
        } else {
            // Every path below ends with list as the new items; only the notify call differs,
            // chosen by comparing old and new entries with equals.
            onPrepareUpdate();

            try {

                // An empty old or new list, or a new list longer than 50, skips the comparison and
                // refreshes everything.
                if (list.isEmpty() || this.items.isEmpty() || list.size()>50) {
                    this.items = list;
                    notifyDataSetChanged();
                    return;
                }

                // Notify only the single run of items that differs between the old and the new list;
                // any other kind of change falls back to a full refresh.
                byte changeRange;
                boolean difference;

                byte diff;
                int position;
                // Equal sizes: e.g. old [A,B,C,D] and new [A,X,Y,D] mismatch at 1 and 2, giving
                // position 1 and changeRange 2; the equal D then sets diff, and
                // notifyItemRangeChanged(1, 2) follows.
                if (list.size() == this.items.size()) {
                    difference = false;
                    changeRange = 0;
                    diff = 0;
                    position = 0;
                    int i = 0;
                    int o = list.size();

                    while(i < o) {
                        // The xor with true negates areEqual, so this branch runs on a mismatch.
                        if (Intrinsics.areEqual(list.get(i), this.items.get(i)) ^ true) {
                            // diff set means an equal item already followed a mismatch run, so
                            // this mismatch starts a second run.
                            if (diff != 0) {
                                this.items = list;
                                notifyDataSetChanged();
                                return;
                            }

                            ++changeRange;
                            if (difference == false) {
                                difference = true;
                                position = i;
                            }
                        } else if (difference) {
                            diff = 1;
                        }

                        ++i;
                    }

                    this.items = list;
                    if (changeRange == 1) {
                        notifyItemChanged(position);
                    } else if (changeRange != 0) {
                        notifyItemRangeChanged(position, changeRange);
                    } else {
                        // No mismatches at all still ends in a full refresh.
                        notifyDataSetChanged();
                    }
                } else if (Intrinsics.areEqual(CollectionsKt.first(this.items), CollectionsKt.first(list)) ^ true && Intrinsics.areEqual(CollectionsKt.last(this.items), CollectionsKt.last(list)) ^ true) {
                    this.items = list;
                    notifyDataSetChanged();
                } else {
                    // Walking the shorter list along the longer one detects a
                    // single inserted or removed run.
                    boolean greater = list.size() > this.items.size();
                    // e.g. old [A,B,C], new [A,X,B,C]: shorter is the old list and sizeDiff is 1.
                    // A matches; at position 1, B differs from X, so k becomes 1; B is then found
                    // at index 2 of longer, 2 - 1 equals sizeDiff, and the walk resumes past it
                    // with C matching. The result is notifyItemInserted(1).
                    List shorter = greater ? this.items : list;
                    List longer;
                    if (greater) {
                        longer = list;
                    } else {
                        longer = this.items;
                    }

                    // items is replaced before the walk, while shorter and longer still refer to
                    // the two lists being compared.
                    this.items = list;
                    int sizeDiff = longer.size() - shorter.size();
                    difference = false;
                    position = 0;
                    diff = 0;
                    int i = 0;
                    // i indexes longer, position indexes shorter, and k records where the
                    // differing run starts.
                    int k = 0;

                    while(position < shorter.size()) {
                        if (Intrinsics.areEqual(shorter.get(position), longer.get(i))) {
                            ++i;
                            ++position;
                            continue;
                        }

                        if (!difference) {
                            difference = true;
                            // The continue re-tests the same pair, which now takes the search
                            // branch below.
                            k = position;
                            continue;
                        }

                        if (diff == 0) {
                            // skip the differing run by locating the current item in the longer list
                            i = 0;
                            // Linear search from the start of longer for the first element equal
                            // to shorter[position]; i ends at its index, or -1 if absent.
                            Iterator iterator = longer.iterator();

                            while(true) {
                                if (!iterator.hasNext()) {
                                    i = -1;
                                    break;
                                }

                                Object v = iterator.next();
                                if (Intrinsics.areEqual(v, shorter.get(position))) {
                                    break;
                                }

                                ++i;
                            }

                            // The run is accepted only when the match sits exactly sizeDiff places
                            // ahead, so all extra elements form one contiguous run.
                            if (i - position == sizeDiff) {
                                if (i == -1) {
                                    notifyDataSetChanged();
                                    return;
                                }

                                ++i;
                                ++position;
                                // diff marks that the run has been skipped; any later mismatch
                                // leads to a full refresh.
                                diff = 1;
                                continue;
                            }

                            notifyDataSetChanged();
                            return;
                        }

                        notifyDataSetChanged();
                        return;
                    }

                    // No mismatch inside shorter means the extra items trail it; e.g. old [A,B]
                    // and new [A,B,C] end with k = 2 and notifyItemInserted(2).
                    if (i == position && diff == 0) {
                        k = shorter.size();
                    }

                    // greater means the run was inserted at k; otherwise it was removed from k.
                    if (greater) {
                        if (sizeDiff == 1) {
                            notifyItemInserted(k);
                        } else {
                            notifyItemRangeInserted(k, sizeDiff);
                        }
                    } else if (sizeDiff == 1) {
                        notifyItemRemoved(k);
                    } else {
                        notifyItemRangeRemoved(k, sizeDiff);
                    }
                }
            } catch (Exception exception) {
                // Any exception during the comparison still adopts list, then queues a full
                // refresh on the main thread.
                this.items = list;
                Handler mainHandler = new Handler(Looper.getMainLooper());
                Runnable myRunnable = new Runnable() {
                    public void run() {
                        notifyDataSetChanged();
                    }
                };
                mainHandler.post(myRunnable);
            }

        }
    }

    /**
     * With no rows it copies model into a new mutable list and refreshes fully; otherwise it
     * appends and notifies just the new range, e.g. 50 rows plus 20 gives
     * notifyItemRangeInserted(50, 20).
     */
    public final void addItems(List<? extends I> model) {
        if (model == null) {
            throw new NullPointerException("model");
        } else {
            if (this.items.isEmpty()) {

                this.items = CollectionsKt.toMutableList(model);
                notifyDataSetChanged();
            } else {

                this.items.addAll(model);
                this.notifyItemRangeInserted(this.items.size() - model.size(), model.size());
            }

        }
    }

    public final int getPageSize() {
        return this.pageSize;
    }

    public final int getPage() {
        return this.page;
    }

    public final Function2<I, View, Unit>  getOnItemClick() {
        // Unchecked cast that narrows the wildcard type so the stored function can be invoked with
        // an item and a View.
        return (Function2<I, View, Unit>) onItemClick;
    }

    public final void setLoadMore(LoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public final void setItems(List<I> items) {
        this.items = items;
    }

    public final String getLatestToken() {
        return this.latestToken;
    }

    /**
     * Loads page 1 through loadMoreAction and applies it as the whole list. Only one refresh
     * request is out at a time: while one is pending, refresh(false) does nothing and
     * refresh(true) only moves latestToken, so the pending answer is dropped and a new forced
     * refresh starts.
     */
    public final void refresh(boolean forceRefresh) {
        String token = UUID.randomUUID().toString();
        // e.g. with no request out, both kinds of call take the new token; with one out, only a
        // forced call does.
        if (forceRefresh || pendingToken.length() == 0) {
            latestToken = token;
        }
        Log.v("Jdoe", "refresh start " + latestToken);
        if (pendingToken.length() == 0) {
            Log.v("Jdoe", "refresh accept "+ pendingToken + " " + latestToken);
            Function2 action = this.loadMoreAction;
            if (action != null) {
                // Marked pending only when an action exists; without one the call changes nothing
                // but latestToken.
                pendingToken = token;
                Function1 callback = new Function1() {
                    public Object invoke(Object value) {
                        this.invoke((Either)value);
                        return Unit.INSTANCE;
                    }

                    public final void invoke(Either result) {
                        if (result == null) {
                            throw new NullPointerException("result");
                        } else {
                            Log.v("Jdoe", "refresh end " + pendingToken + " " + latestToken);
                            // only the result of the latest request is applied, an outdated one restarts the refresh
                            if (Intrinsics.areEqual(pendingToken, latestToken)) {
                                // Cleared before the fold so a refresh called while the result is
                                // applied can start its own request.
                                setPendingToken("");
                                // A failed refresh is ignored: items, page and loadMore stay as
                                // they were.
                                Function1 onError = RefreshNoopCallback.INSTANCE;
                                Function1 onSuccess = new Function1() {
                                    public Object invoke(Object value) {
                                        this.invoke((List)value);
                                        return Unit.INSTANCE;
                                    }

                                    public final void invoke(final List list) {
                                        Log.v("Jdoe", "refresh " + (list != null ? list.size() : null));
                                        // A null list leaves the adapter unchanged.
                                        if (list != null) {
                                            if (list.isEmpty()) {

                                                // An empty first page drops the footer and every
                                                // row; the notify is queued on the main looper
                                                // rather than run at once.
                                                setLoadMore(LoadMore.NONE);
                                                getItems().clear();
                                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                                Runnable myRunnable = new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        notifyDataSetChanged();
                                                    }
                                                };
                                                mainHandler.post(myRunnable);
                                            } else {
                                                // forceRefresh is the value of the call that started
                                                // this request; a forced refresh skips the
                                                // comparison and redraws everything.
                                                if (forceRefresh) {
                                                    setItems(CollectionsKt.toMutableList((Collection<? extends I>)list));
                                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                                    Runnable myRunnable = new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            notifyDataSetChanged();
                                                        }
                                                    };
                                                    mainHandler.post(myRunnable);
                                                } else {

                                                    // toMutableList copies, so the adapter holds its own
                                                    // mutable list apart from the one the source
                                                    // returned.
                                                    submitItems(CollectionsKt.toMutableList((Collection<? extends I>)list));
                                                }

                                                // A full first page keeps the footer in LOADING so
                                                // binding it fetches the next page; e.g. pageSize 50
                                                // and 50 rows.
                                                if (list.size() != getPageSize()) {
                                                    setLoadMore(LoadMore.NONE);
                                                } else {
                                                    setLoadMore(LoadMore.LOADING);
                                                }

                                                // Page 1 has just been applied, so the next footer
                                                // request asks for page 2.
                                                setPage(2);
                                            }
                                        }

                                    }
                                };
                                result.fold(onError, onSuccess);
                            } else {
                                setPendingToken("");
                                // Only a forced call moves latestToken while a request is pending.
                                refresh(true);
                            }

                        }
                    }
                };
                // Refresh always requests page 1, with the callback above handling the answer.
                action.invoke(1, callback);
            }
        }
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final void setOnItemClick(  Function2<? super I, ? super View, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public SPAdapterBinding(Context context, int layoutId) {
        this.layoutId = layoutId;
        this.loadMore = LoadMore.NONE;
        this.loadingViewType = 1;
        this.pageSize = 50;
        this.page = 1;
        // Starts as an empty ArrayList so addAll and clear work before any list is submitted.
        this.items = new ArrayList<>();

        inflater = LayoutInflater.from(context);
        this.latestToken = "";
        this.pendingToken = "";
    }
}
