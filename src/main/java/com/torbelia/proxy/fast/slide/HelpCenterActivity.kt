/*
 * Builds an FAQ list from two parallel string arrays. Question i is paired with answer i in a
 * QuestionNode holding a single AnswerNode. The list is shown through a tree adapter in
 * SHOW_EXPAND mode. If either array is empty or their lengths differ, a toast is shown and the
 * activity finishes before any view is wired. Otherwise ItemHelperFactory turns the nodes into
 * items, which go to the adapter's item manager once the RecyclerView has the adapter.
 */
package com.torbelia.proxy.fast.slide

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import com.torbelia.proxy.fast.location.view.treerecyclerview.WrapRecyclerView
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory
import com.torbelia.proxy.fast.location.view.treerecyclerview.adpater.TreeRecyclerType
import app.home.tree.AnswerNode
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemListWrapper
import app.home.tree.QuestionNode
import vpn.fastvpn.freevpn.R

class HelpCenterActivity : DarkmagicAppCompatActivity(), View.OnClickListener {

    /**
     * Created with the activity at construction, but attached to the RecyclerView only in
     * onCreate, after the data checks pass.
     */
    private val treeAdapter = ItemListWrapper(TreeRecyclerType.SHOW_EXPAND, this)
    private lateinit var recyclerView: WrapRecyclerView


    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nullable so that both error branches can mark failure by setting it to null; the
        // isNullOrEmpty check below covers null and an empty list alike.
        var questionList: MutableList<QuestionNode>? = mutableListOf()
        val questionArray: Array<String> = resources.getStringArray(R.array.question)
        val answerArray: Array<String> = resources.getStringArray(R.array.answer)

        if (questionArray.isNotEmpty() && answerArray.isNotEmpty()) {
            // For example, 5 questions and 4 answers show this toast and build no list, so the
            // screen closes.
            if (questionArray.size != answerArray.size) {
                Toast.makeText(this, "question not equal answer length .", Toast.LENGTH_SHORT).show()
                questionList = null
            } else {
                val size = questionArray.size
                for (index in 0 until size) {
                    val question = QuestionNode()
                    // Only the question at index 0 is marked checked; all others start unchecked.
                    question.checked = index == 0
                    // "%s" in the question and answer texts stands for the app name
                    question.title = questionArray[index].replace("%s", getString(R.string.app_name))
                    val answerInnerList: ArrayList<AnswerNode> = ArrayList()
                    val answer = AnswerNode()
                    answer.answerText = answerArray[index].replace("%s", getString(R.string.app_name))
                    answerInnerList.add(answer)
                    question.answers = answerInnerList
                    // The !! cannot fail here, since questionList becomes null only in the other
                    // branches.
                    questionList!!.add(question)
                }
            }
        } else {
            Toast.makeText(this, "Local Src Error .", Toast.LENGTH_SHORT).show()
            questionList = null
        }

        // The return matters: finish() alone would let the code go on to wire views and pass a
        // null list to ItemHelperFactory.
        if (questionList.isNullOrEmpty()) {
            finish()
            return
        }

        val titleTV = findViewById<TextView>(R.id.tv_bar_title)
        titleTV.text = getString(R.string.help_center)
        val viewBack = findViewById<View>(R.id.view_back)
        viewBack.setOnClickListener(this)
        val contactTV = findViewById<TextView>(R.id.tv_contact)
        contactTV.setOnClickListener(this)
        recyclerView = findViewById(R.id.rv_content)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = treeAdapter

        val listItems = ItemHelperFactory.createItems(questionList, null)
        treeAdapter.itemManager.setItems(listItems)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.view_back -> {
                finish()

            }
            // The contact label opens FeedbackActivity on top, leaving this screen on the back
            // stack.
            R.id.tv_contact -> {
                startActivity(Intent(this, FeedbackActivity::class.java))
            }
        }
    }
}
