/*
 * Holds one state value and runs each dispatched action through a chain of middleware before the
 * reducer computes the next state. The constructor builds the chain once, and dispatch enters it
 * at its head. A new state is stored and pushed to every subscriber only when it differs from the
 * current one by equals.
 */
package com.zenvitec.buzzvideo.redux

import java.util.concurrent.CopyOnWriteArrayList

class Store<State>(private val reducer: Reducer<State>,
                   middlewareList: List<Middleware<State>>,
                   initState: State) {

    var state: State = initState
        private set

    private val dispatchFunctions = mutableListOf<DispatchFunction>()
    private var subscribers: MutableList<StoreSubscriber<State>> = CopyOnWriteArrayList()

    init {
        val dispatchFunction = object : DispatchFunction {
            @Synchronized
            override fun dispatch(action: Action) {
                val newState = reducer.invoke(action, state)
                // Because the check uses equals, a reducer that returns an equal state notifies
                // nobody.
                if (state != newState) {
                    updateState(newState)
                }
            }
        }
        dispatchFunctions.add(dispatchFunction)
        // Walking the list in reverse while inserting at index 0 puts the first listed middleware
        // at the head, so [A, B] runs A, then B, then the reducer.
        for (middleware in middlewareList.reversed()) {
            val next = dispatchFunctions.first()
            // Each middleware wraps the dispatch function that follows it in the chain
            dispatchFunctions.add(0, object : DispatchFunction {
                override fun dispatch(action: Action) {
                    middleware.invoke(this@Store, action, next)
                }
            })
        }
    }

    private fun updateState(newState: State) {
        state = newState
        for (subscriber in subscribers) {
            subscriber.newState(state)
        }
    }

    fun dispatch(action: Action) {
        dispatchFunctions.first().dispatch(action)
    }

    fun subscribe(subscriber: StoreSubscriber<State>) {
        subscribers.add(subscriber)
        subscriber.newState(state)
    }

    fun unsubscribe(subscriber: StoreSubscriber<State>) {
        subscribers.remove(subscriber)
    }
}
