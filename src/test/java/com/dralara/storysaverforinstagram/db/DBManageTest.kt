/*
 * Checks DBManage against the app's SQLite database under Robolectric. writeDb reports success or
 * failure as a Boolean. readDb and isDataExist leave out rows whose file is no longer on disk.
 */
package com.dralara.storysaverforinstagram.db

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DBManageTest {
    private val insert = "insert into file_info(file_path, download_url, download_type) values(?, ?, ?)"

    @Test
    fun rowsReadBackAndRowsOfMissingFilesAreDropped() {
        val dir = RuntimeEnvironment.getApplication().filesDir
        val kept = File(dir, "kept.mp4").apply { writeText("video") }
        // Never created, so its row points at a missing file.
        val gone = File(dir, "gone.jpg")
        assertTrue(DBManage.writeDb(insert, arrayOf(kept.path, "http://host/kept.mp4", 1)))
        assertTrue(DBManage.writeDb(insert, arrayOf(gone.path, "http://host/gone.jpg", 0)))

        // Both rows match the query, but only the row for the existing file comes back.
        val rows = DBManage.readDb("select * from file_info where file_path in (?, ?)", arrayOf(kept.path, gone.path))

        assertEquals(listOf(kept.path), rows.map { it.file.path })
        assertEquals("http://host/kept.mp4", rows[0].downloadUrl)
        assertEquals(1, rows[0].downloadType)
        assertFalse(DBManage.isDataExist("select * from file_info where file_path = ?", arrayOf(gone.path)))
        assertTrue(DBManage.isDataExist("select * from file_info where file_path = ?", arrayOf(kept.path)))
    }

    @Test
    fun badStatementReportsFailure() {
        // A statement that fails returns false; nothing is thrown to the caller.
        assertFalse(DBManage.writeDb("insert into no_such_table values(?)", arrayOf("x")))
    }
}
