package app.agent.list.search

import android.content.Context

/**
 * The starred agents, one flag per SIP username. They are kept in the CallAgentStatusCache store,
 * which Agent.parseResponse reads, so a star survives the next load of the list.
 */
class FavoritesStore {

    companion object {

        fun setFavorite(ctxt: Context, sipUsername: String, favorite: Boolean) {
            CallAgentStatusCache.writeFlag(ctxt, sipUsername, favorite)
        }
    }
}
