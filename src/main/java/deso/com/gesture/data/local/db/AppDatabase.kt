/*
 * Declares the Room database that holds the app_exception table and keeps one open copy per
 * process.
 */
package deso.com.gesture.data.local.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.data.source.db.dao.ExceptionDao

/**
 * The app's Room database, holding the app_exception table. Room builds AppDatabase_Impl.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun appExceptionDao(): ExceptionDao

    companion object {
        /**
         * Volatile, so a thread that reads it outside the lock sees a fully built database.
         */
        @Volatile
        private var instance: AppDatabase? = null

        // One database per process, opened with the application context of the first caller.
        fun getInstance(context: Context): AppDatabase =
            instance ?: synchronized(this) {
                // Checked again inside the lock, so two racing threads build only one database.
                instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "gesture.db")
                    .build()
                    .also { instance = it }
            }
    }
}
