// Stand-in for ML Kit's TextRecognizer (see InputImage.kt). Recognition is real: the image is handed
// to Debian's tesseract (packages tesseract-ocr, tesseract-ocr-jpn), whose TSV output gives each
// word with its box; words are joined into lines and lines grouped into blocks as tesseract found them.
package com.google.mlkit.vision.text

import android.graphics.Rect
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.mlkit.vision.common.InputImage
import java.io.File
import java.io.IOException
import kotlin.concurrent.thread

class TextRecognizer internal constructor(private val languages: String) {

    /** Recognises [image] on a worker thread; the task fails if tesseract cannot run. */
    fun process(image: InputImage): Task<Text> {
        val source = TaskCompletionSource<Text>()
        thread(name = "tesseract") {
            try {
                source.setResult(recognise(image))
            } catch (e: Exception) {
                source.setException(e)
            }
        }
        return source.task
    }

    private fun recognise(image: InputImage): Text {
        val file = File.createTempFile("ocr", ".img")
        try {
            file.writeBytes(image.bytes)
            // Page segmentation mode 4 reads the image as one column of lines, and ML Kit does its
            // own layout analysis, so blocks and lines can split differently.
            val process = ProcessBuilder("tesseract", file.path, "stdout", "-l", languages, "--psm", "4", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start()
            val tsv = process.inputStream.bufferedReader().readText()
            if (process.waitFor() != 0) throw IOException("tesseract failed with ${process.exitValue()}")
            return parse(tsv)
        } finally {
            file.delete()
        }
    }

    /** Level-5 TSV rows are words, keyed by page/block/paragraph/line; blank words are dropped. */
    private fun parse(tsv: String): Text {
        val blocks = linkedMapOf<String, LinkedHashMap<String, MutableList<Word>>>()
        for (row in tsv.lineSequence().drop(1)) {
            val c = row.split('\t')
            if (c.size < 12 || c[0] != "5" || c[11].isBlank()) continue
            val word = Word(c[11].trim(), c[6].toInt(), c[7].toInt(), c[8].toInt(), c[9].toInt())
            blocks.getOrPut("${c[1]}/${c[2]}") { linkedMapOf() }
                .getOrPut("${c[3]}/${c[4]}") { mutableListOf() }
                .add(word)
        }
        return Text(blocks.values.map { lines -> Text.TextBlock(lines.values.map(::line)) })
    }

    private fun line(words: List<Word>): Text.Line {
        val text = StringBuilder()
        for (w in words) {
            // No space between two CJK characters, one otherwise.
            if (text.isNotEmpty() && !(isCjk(text.last()) && isCjk(w.text.first()))) text.append(' ')
            text.append(w.text)
        }
        val box = Rect(words.minOf { it.left }, words.minOf { it.top },
            words.maxOf { it.left + it.width }, words.maxOf { it.top + it.height })
        return Text.Line(text.toString(), box)
    }

    private fun isCjk(c: Char): Boolean = Character.UnicodeScript.of(c.code) in CJK_SCRIPTS ||
        c in '\u3000'..'\u30ff' || c in '\uff00'..'\uffef'

    private class Word(val text: String, val left: Int, val top: Int, val width: Int, val height: Int)

    private companion object {
        val CJK_SCRIPTS = setOf(Character.UnicodeScript.HAN, Character.UnicodeScript.HIRAGANA, Character.UnicodeScript.KATAKANA)
    }
}
