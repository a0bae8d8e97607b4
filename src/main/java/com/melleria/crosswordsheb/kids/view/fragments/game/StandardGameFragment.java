/*
 * Runs one crossword game screen. The game's JSON is read from a raw resource on a background
 * thread and turned into a CrosswordGame, which then gets the board, keyboard and tool buttons on
 * the UI thread. The game calls back into the GameEngine methods here to change the score, show
 * the clue line and collect runs of letter cells. Progress goes to preferences on pause, on
 * destroy and when the score reaches the total. onAttach must run before onCreateView, which uses
 * appNavigation, and the game field stays null until the loader's UI-thread step assigns it.
 */
package com.melleria.crosswordsheb.kids.view.fragments.game;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;

import com.melleria.crosswordsheb.kids.MyApplication;
import com.melleria.crosswordsheb.kids.R;
import com.melleria.crosswordsheb.kids.game.CrosswordGame;
import com.melleria.crosswordsheb.kids.game.GameEngine;
import com.melleria.crosswordsheb.kids.keyboard.DelButton;
import com.melleria.crosswordsheb.kids.keyboard.KeyButton;
import com.melleria.crosswordsheb.kids.model.game.Game;
import com.melleria.crosswordsheb.kids.util.NewPrefsUtil;
import com.melleria.crosswordsheb.kids.util.ViewsUtil;
import com.melleria.crosswordsheb.kids.util.gson.serializers.BlockSerializer;
import com.melleria.crosswordsheb.kids.view.AppNavigation;
import com.melleria.crosswordsheb.kids.view.blocks.Block;
import com.melleria.crosswordsheb.kids.view.blocks.HasArrow;
import com.melleria.crosswordsheb.kids.view.blocks.LetterTextView;
import com.melleria.crosswordsheb.kids.view.customviews.CircularProgressBar;
import com.melleria.crosswordsheb.kids.view.customviews.XWordsScrollView;
import com.melleria.crosswordsheb.kids.view.dialogs.AllGamesFinishedDialog;
import com.melleria.crosswordsheb.kids.view.dialogs.GameFinishedDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wooplr.spotlight.utils.SpotlightSequence;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the GameEngine for its CrosswordGame and as the click listener that initKeyboard puts
 * on every KeyButton and DelButton it finds.
 */
public class StandardGameFragment extends Fragment
        implements GameEngine, View.OnClickListener {
    public static final String TAG = "Standard Game Fragment Tag";

    private static final String GAME_BUNDLE_KEY = "Game Bundle Key";

    /**
     * Sizes soundIds, which is indexed by SoundIds ordinal, so it must cover every ordinal that
     * playSound is given; the SoundPool stream limit is this plus 5.
     */
    private static final int NUM_OF_SOUNDS = 2;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int RC_SPEECH_INPUT = 963;

    private CircularProgressBar cpb;
    private TextView quizTv;
    private ImageView quizSign;

    private SoundPool sp;
    private int[] soundIds;
    private boolean isSoundOn;
    /**
     * True only while the saved state is restored, so playSound stays silent for any score change
     * made during that restore.
     */
    private boolean isInCreateMode;

    /**
     * Flipped by the lock button and handed to the game through isLocked().
     */
    private boolean isLocked = false;

    /**
     * Null until the loader thread's UI step assigns it, so callers that may run earlier (onPause,
     * onDestroy, onClick, the next-quiz button) check for null first.
     */
    protected CrosswordGame game;
    private XWordsScrollView scrollView;

    private AppNavigation appNavigation;

    /**
     * Read from the fragment arguments. It picks the raw resource "game_<n>" and keys every
     * preference read or written for this game.
     */
    private int gameNum;

    /**
     * Keeps the number in the arguments Bundle rather than a field, so it survives fragment
     * recreation, and onCreate reads it back.
     */
    public static StandardGameFragment newInstance(int gameNumber) {

        StandardGameFragment fragment = new StandardGameFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(GAME_BUNDLE_KEY, gameNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance.
        gameNum = getArguments().getInt(GAME_BUNDLE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_game, container, false);

        quizTv   = view.findViewById(R.id.quiz_tv);
        quizSign = view.findViewById(R.id.quiz_sign);
        cpb = view.findViewById(R.id.game_score_cpb);

        scrollView = view.findViewById(R.id.xwords_scroll_view);

        // Volume keys then control the music stream, the stream the pre-Lollipop SoundPool plays
        // on.
        if (getActivity() != null)
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // SoundPool.Builder and AudioAttributes exist only from API 21, so older devices use the
        // deprecated constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }

        // A missing sound resource turns all sound off instead of failing screen creation;
        // playSound then returns early.
        try {
            soundIds = new int[NUM_OF_SOUNDS];
            // Stored at the enum ordinal so playSound can map a SoundIds value straight to its
            // loaded id.
            soundIds[GameEngine.SoundIds.CORRECT.ordinal()] = sp.load(getContext(), R.raw.correct_sound_effect, 1);
            soundIds[GameEngine.SoundIds.WRONG.ordinal()] = sp.load(getContext(), R.raw.wrong_sound_effect, 1);
            isSoundOn = true;
        } catch (Resources.NotFoundException e) {
            isSoundOn = false;
        }

        view.findViewById(R.id.clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearClicked();
            }
        });

        view.findViewById(R.id.lock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lockClicked(view);
            }
        });

        view.findViewById(R.id.hint_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                revealSolutionClicked();
            }
        });

        view.findViewById(R.id.keyboard_voice_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceInput();
            }
        });

        view.findViewById(R.id.next_quiz_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (game != null)
                    game.goToNextQuiz();
            }
        });

        // The board stays hidden and the host's progress bar runs until the loader finishes;
        // appNavigation was set in onAttach.
        view.findViewById(R.id.activity_xword_layout).setVisibility(View.INVISIBLE);
        appNavigation.startProgressBar();

        // Reads and parses the game off the main thread, then hands every view change to
        // runOnUiThread, since views may only be touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Waits half a second before loading; an interrupt only logs the exception and
                // loading goes on.
                try { Thread.sleep(500); } catch (InterruptedException e) { e.printStackTrace(); }

                // The fragment may have been detached during the sleep, so the activity is checked
                // here and again after the parse, which can also take time.
                if (getActivity() == null ||
                        getActivity().isFinishing())
                    return;

                if (getContext() == null) {
                    return;
                }
                // fetchGame returns null when no game_<n> resource exists, and that null is passed
                // on as is.
                // Kept local until the UI thread restores it, so onPause never saves an unrestored game.
                final CrosswordGame newGame = new CrosswordGame(getContext(), fetchGame(getContext()), StandardGameFragment.this);

                if (getActivity() == null ||
                        getActivity().isFinishing())
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getContext() == null) {
                            return;
                        }
                        game = newGame;
                        // Builds the board before wiring the keyboard and the score. With 0
                        // points, updateScore only refreshes the "current/total" title, with no
                        // animation or sound, unless current already equals total, which still
                        // saves and finishes.
                        game.initBoard(view.findViewById(R.id.game_layout));
                        initKeyboard(view.findViewById(R.id.keyboard_layout));
                        updateScore(getContext(), 0);

                        view.findViewById(R.id.activity_xword_layout).setVisibility(View.VISIBLE);
                        appNavigation.stopProgressBar();

                        if (getActivity() != null && getContext() != null) {
                            // The spotlight tour shows only on the first load and clears its flag
                            // right away; every later load shows an ad instead when the
                            // application is a MyApplication.
                            if (NewPrefsUtil.getBoolPref(getContext(), R.string.should_show_spotlight, true)) {
                                NewPrefsUtil.setBoolPref(getContext(), R.string.should_show_spotlight, false);
                                startSpotlight(view);
                            } else {
                                if (getActivity().getApplicationContext() instanceof MyApplication) {
                                    ((MyApplication)getActivity().getApplicationContext()).adsManager.showAd(getActivity());
                                }
                            }
                        }
                        // Restoring comes after the board is built, and the flag around it mutes
                        // any sound the restore would set off.
                        isInCreateMode = true;
                        setCurrentGameSavedState();
                        isInCreateMode = false;

                        onGameLoaded();
                    }
                });
            }
        }).start();

        return view;
    }

    /**
     * Highlights the voice, lock, hint and next-quiz buttons one after another, in that order,
     * each with a title, a description and its own string id.
     */
    private void startSpotlight(View view) {
        SpotlightSequence.getInstance(getActivity(), null)
                .addSpotlight(view.findViewById(R.id.keyboard_voice_btn),
                        R.string.fragment_game_spotlight_voice_btn_title,
                        R.string.fragment_game_spotlight_voice_btn_description,
                        "spotlight_voice")
                .addSpotlight(view.findViewById(R.id.lock_btn),
                        R.string.fragment_game_spotlight_lock_btn_title,
                        R.string.fragment_game_spotlight_lock_btn_description,
                        "spotlight_lock")
                .addSpotlight(view.findViewById(R.id.hint_btn),
                        R.string.fragment_game_spotlight_hint_btn_title,
                        R.string.fragment_game_spotlight_hint_btn_description,
                        "spotlight_hint")
                .addSpotlight(view.findViewById(R.id.next_quiz_btn),
                        R.string.fragment_game_spotlight_next_quiz_btn_title,
                        R.string.fragment_game_spotlight_next_quiz_btn_description,
                        "spotlight_next_quiz")
                .startSequence();
    }

    /**
     * Getters through which the game reaches this fragment's views; they return null before
     * onCreateView has run.
     */
    @Override
    public XWordsScrollView getXWordScrollView() {
        return scrollView;
    }

    @Override
    public CrosswordGame getGame () {
        return this.game;
    }

    @Override
    public TextView getQuizTextView() {
        return this.quizTv;
    }

    @Override
    public ImageView getQuizSign() {
        return this.quizSign;
    }

    @Override
    public CircularProgressBar getScoreCPB() {
        return this.cpb;
    }

    /**
     * Plays at full left and right volume, priority 1, no loop and normal rate; nothing plays
     * during a restore or when the sounds failed to load.
     */
    @Override
    public void playSound(SoundIds sound) {
        if (isInCreateMode)
            return;
        if (!isSoundOn)
            return;
        sp.play(soundIds[sound.ordinal()], 1, 1, 1, 0, 1);
    }

    @Override
    public boolean isLocked() {
        return this.isLocked;
    }

    /**
     * Game usage with sonification content; up to 7 streams can sound at once.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createNewSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        sp = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(NUM_OF_SOUNDS + 5)
                .build();
    }

    @SuppressWarnings("deprecation")
    private void createOldSoundPool(){
        // Third argument is the sample-rate converter quality; 0 is the default.
        sp = new SoundPool(NUM_OF_SOUNDS + 5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Saves whenever the screen leaves the foreground so progress persists, and stops the progress
     * bar in case loading had not finished.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (game != null)
            saveGame();
        appNavigation.stopProgressBar();
    }

    /**
     * Saves once more and then releases the SoundPool's native resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (game != null)
            saveGame();
        if (sp != null)
            sp.release();
    }

    /**
     * Runs before onCreate and onCreateView, so appNavigation is ready when they use it; a host
     * that does not implement AppNavigation leaves it null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppNavigation)
            appNavigation = (AppNavigation)context;
    }

    /**
     * Depth-first walk through nested layouts; only KeyButton and DelButton leaves get this
     * fragment as their click listener, and any other view is left alone.
     */
    private void initKeyboard(ViewGroup viewGroup) {
        View view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
                initKeyboard((ViewGroup)view);
            else if (view instanceof KeyButton || view instanceof DelButton)
                view.setOnClickListener(this);
        }
    }

    /**
     * Each key applies itself to the game through its own onClick; clicks before the game has
     * loaded are ignored.
     */
    @Override
    public void onClick(View view) {
        if (game == null)
            return;
        if (view instanceof KeyButton) {
            ((KeyButton) view).onClick(game);
        } else if (view instanceof DelButton) {
            ((DelButton) view).onClick(game);
        }
    }

    /**
     * Asks for confirmation first; only the positive button clears the board, and the negative one
     * just closes the dialog.
     */
    public void clearClicked() {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        game.clear();
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.fragment_game_clear_crossword_alert_message))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener)
                .show();
    }

    /**
     * Needs a selected quiz with focused letters. If every focused letter is already correct, a
     * toast is shown instead of the confirmation dialog.
     */
    public void revealSolutionClicked() {
        if (game.curQuiz == null || game.focusedLetterViews == null) {
            Toast.makeText(getContext(), R.string.fragment_game_no_quiz_selected, Toast.LENGTH_SHORT).show();
        } else {
            boolean isQuizSolved = true;
            for (LetterTextView ltv : game.focusedLetterViews) {
                // &= always evaluates its right side, so checkSolution runs on every letter, not
                // just until the first wrong one.
                isQuizSolved &= ltv.checkSolution();
            }

            if (isQuizSolved) {
                Toast.makeText(getContext(), R.string.fragment_game_quiz_already_solved, Toast.LENGTH_SHORT).show();
                return;
            }

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            game.revealSolution();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getString(R.string.fragment_game_reveal_solution_alert_message))
                    .setPositiveButton(getString(R.string.yes), onClickListener)
                    .setNegativeButton(getString(R.string.no), onClickListener)
                    .show();
        }
    }

    /**
     * The icon is set to the state being switched to: while locked it shows the unlock image, then
     * the flag flips to unlocked. Views other than ImageButton change nothing.
     */
    private void lockClicked(View view) {
        if (view instanceof ImageButton) {
            if (isLocked)
                ((ImageButton)view).setImageResource(R.drawable.activity_crossword_unlock_button);
            else
                ((ImageButton)view).setImageResource(R.drawable.activity_crossword_lock_button);
            isLocked = !isLocked;
        }
    }

    /**
     * Unlike the hint button, a quiz with no focused letters goes straight to speech input without
     * the solved check. Recognition asks for Hebrew free-form speech.
     */
    private void startVoiceInput() {

        if (game.curQuiz == null) {
            Toast.makeText(getContext(), R.string.fragment_game_no_quiz_selected, Toast.LENGTH_SHORT).show();
            return;
        }

        if (game.focusedLetterViews != null) {
            boolean isQuizSolved = true;
            for (LetterTextView ltv : game.focusedLetterViews) {
                isQuizSolved &= ltv.checkSolution();
            }

            if (isQuizSolved) {
                Toast.makeText(getContext(), R.string.fragment_game_quiz_already_solved, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "he");
        // RecognizerIntent.EXTRA_ADDITIONAL_LANGUAGES is gone from the current SDK; its key is kept.
        intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{"he"});

        // When no activity can handle the recognition intent, the exception is caught and nothing
        // else happens.
        try {
            startActivityForResult(intent, RC_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
        }
    }

    /**
     * Acts only on this fragment's speech request code with RESULT_OK and non-null data, and
     * passes the first recognition result to the game.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SPEECH_INPUT:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    game.solveQuizFromSpeechToText(getContext(), result.get(0));
                }
                break;
        }
    }

    /**
     * Solved means every letter is correct and finished means none is empty. The score moves only
     * when solved changes: false to true adds 1, true to false takes 1, so repeated calls with the
     * same state never count twice. The returned value is the new solved state, the counterpart of
     * wasSolved.
     */
    @Override
    public boolean onSolutionChanged(Context context, List<LetterTextView> letterViews, boolean wasSolved, ImageView solSign) {

        boolean isQuizSolved = true;
        boolean isQuizFinished = true;
        for (LetterTextView ltv : letterViews) {
            isQuizSolved &= ltv.checkSolution();
            isQuizFinished &= !ltv.isLetterEmpty();
        }

        ImageView quizSignView = getQuizSign();
        if (isQuizSolved && !wasSolved)
            updateScore(context, 1);
        else if (!isQuizSolved && wasSolved)
            updateScore(context, -1);

        // Both signs show only when every cell is filled: a check mark when solved, with each
        // letter marked solved, and an X otherwise. The top quiz sign is null-checked and may be
        // missing.
        if (isQuizFinished) {
            solSign.setVisibility(View.VISIBLE);
            if (quizSignView != null)
                quizSignView.setVisibility(View.VISIBLE);
            if (isQuizSolved) {
                solSign.setImageResource(R.drawable.vi_sign);
                for (LetterTextView ltv : letterViews) {
                    ltv.setIsSolved(true);
                }
                if (quizSignView != null)
                    quizSignView.setImageResource(R.drawable.vi_sign);
            } else {
                solSign.setImageResource(R.drawable.x_sign);
                if (quizSignView != null)
                    quizSignView.setImageResource(R.drawable.x_sign);
            }
        } else {
            solSign.setVisibility(View.INVISIBLE);
            if (quizSignView != null)
                quizSignView.setVisibility(View.INVISIBLE);
        }

        return isQuizSolved;
    }

    /**
     * Adds points and rewrites the title as "current/total". Only a nonzero change recolours,
     * animates, sets progress and plays a sound. When current equals total, the game is saved and
     * the finish dialog shown, whatever points was.
     */
    @Override
    public void updateScore(Context context, int points) {
        CrosswordGame game = getGame();
        CircularProgressBar cpb = getScoreCPB();

        game.currentScore += points;
        cpb.setTitle(game.currentScore + "/" + game.totalScore);
        if (points != 0) {
            if (game.currentScore == game.totalScore) {
                cpb.setProgressColor(context.getResources().getColor(R.color.circular_progress_finished_progress));
            } else {
                cpb.setProgressColor(context.getResources().getColor(R.color.circular_progress_default_progress));
            }
            Animation anim;
            SoundIds soundId;
            if (points > 0) {
                anim = AnimationUtils.loadAnimation(context, R.anim.score_up_animation);
                soundId = GameEngine.SoundIds.CORRECT;
            } else {
                anim = AnimationUtils.loadAnimation(context, R.anim.score_down_animation);
                soundId = GameEngine.SoundIds.WRONG;
            }
            cpb.startAnimation(anim);
            // Integer percentage that truncates; for example 3 of 8 gives 300 / 8 = 37.
            cpb.setProgress(game.currentScore * 100 / game.totalScore);
            playSound(soundId);
        }

        if (game.currentScore == game.totalScore) {
            saveGame();
            gameFinished();
        }
    }

    /**
     * Linear search by equals over the row-major grid array; returns -1 when the block is not in
     * it.
     */
    @Override
    public int getCurViewLocation(Block view) {
        for (int i = 0; i < getGame().views.length; i++) {
            if (getGame().views[i].equals(view))
                return i;
        }
        return -1;
    }

    /**
     * Returns at the first wrong letter; an empty list counts as correct.
     */
    @Override
    public boolean areLetterViewsCorrect(List<LetterTextView> letterViews) {
        for (LetterTextView ltv : letterViews) {
            if (!ltv.checkSolution()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the clue line as title, " (n): ", a right-to-left mark, then one character per
     * focused letter, a blank as hair space plus underscore. Words are joined by "-" when the
     * brackets hold comma-separated lengths. The clicked letter is coloured red, then the quiz
     * sign is updated.
     */
    @Override
    public void setQuizTvText(HasArrow arrow, String text) {
        CrosswordGame game = getGame();
        String[] wordLengths = null;
        final String quizTvText = getQuizTextViewText(arrow, text);

        // Only the text between the first "(" and the next ")" is read. For example, "Cat (3,4)"
        // gives wordLengths ["3","4"], while "Cat (3)" has no comma and leaves it null, so the
        // single-word path runs.
        if (quizTvText.contains("(")){
            String[] splitArr = quizTvText.split("\\(");
            String insideBrackets = splitArr[1].split("\\)")[0];
            if (insideBrackets.contains(",")) {
                wordLengths = insideBrackets.split(",");
            }
        }

        StringBuilder option = new StringBuilder();
        option.append(quizTvText);
        option.append(": ");
        // U+200F is the right-to-left mark, so the letters that follow lay out right to left after
        // the clue.
        option.append("\u200f");
        // index of the currently clicked letter, highlighted below
        int highlightIndex = 0;
        if (wordLengths != null) {
            int start = 0;
            // Reads the lengths from last to first. With ["3","4"], the first 4 focused letters
            // form one word, then a hyphen, then the next 3, so the lengths must add up to the
            // focused letter count.
            for (int i = 1; i <= wordLengths.length; i++) {
                int num = Integer.parseInt(wordLengths[wordLengths.length - i]);
                for (int j = start; j < start + num; j++) {
                    if (game.focusedLetterViews.get(j) == game.curLetterClicked) {
                        highlightIndex = option.length();
                    }

                    String letter = game.focusedLetterViews.get(j).getLetter();
                    if (letter == null || letter.equals(""))
                    {
                        if (game.focusedLetterViews.get(j) == game.curLetterClicked) {
                            // A blank cell is written as a hair space followed by "_". Adding one
                            // moves the highlight from the space onto the underscore. For example,
                            // with "Cat (3): " plus the mark (10 chars) and the cursor on the
                            // second of three blanks, highlightIndex becomes 12 and then 13.
                            highlightIndex++;
                        }
                        option.append("\u200a");
                        option.append("_");
                    }
                    else
                    {
                        // The last letter of each word is given its word-final form.
                        if (j == start + num - 1)
                            option.append(getFinalLetter(letter));
                        else
                            option.append(letter);
                    }
                }

                // The hyphen goes only between words, never after the last one.
                if (i != wordLengths.length)
                    option.append("-");

                start = start + num;
            }
        } else {
            // Single-word path: the same blank and highlight rules, with only the very last letter
            // given its final form.
            for (int i = 0; i < game.focusedLetterViews.size(); i++) {
                if (game.focusedLetterViews.get(i) == game.curLetterClicked) {
                    highlightIndex = option.length();
                }

                String letter = game.focusedLetterViews.get(i).getLetter();
                if (letter == null || letter.equals(""))
                {
                    if (game.focusedLetterViews.get(i) == game.curLetterClicked) {
                        highlightIndex++;
                    }

                    option.append("\u200a");
                    option.append("_");
                }
                else
                {
                    if (i == game.focusedLetterViews.size() - 1)
                        option.append(getFinalLetter(letter));
                    else
                        option.append(letter);
                }
            }
        }

        TextView quizTv = getQuizTextView();
        quizTv.setVisibility(View.VISIBLE);
        quizTv.setText(option.toString(), TextView.BufferType.SPANNABLE);
        Spannable str = (Spannable)quizTv.getText();
        // Colours exactly one character. If the clicked letter is not among the focused letters,
        // the index stays 0 and the first character of the title turns red.
        str.setSpan(new ForegroundColorSpan(Color.RED), highlightIndex, highlightIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Uniform auto-size shrinks the text so long clue lines fit in the view.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(quizTv, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);


        // Same solved and finished rule as onSolutionChanged, but over the arrow's own letters and
        // without changing the score.
        boolean quizSolved = true;
        boolean quizFinished = true;
        for (LetterTextView ltv : arrow.getSolLetters()) {
            quizSolved &= ltv.checkSolution();
            quizFinished &= !ltv.isLetterEmpty();
        }

        ImageView quizSignView = getQuizSign();
        if (quizFinished) {
            quizSignView.setVisibility(View.VISIBLE);
            if (quizSolved) {
                quizSignView.setImageResource(R.drawable.vi_sign);
            } else {
                quizSignView.setImageResource(R.drawable.x_sign);
            }
        } else {
            quizSignView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the letter count in brackets unless the title already has a "(". For example, "Cat"
     * with 3 letters becomes "Cat (3)".
     */
    private String getQuizTextViewText(HasArrow arrow, String title) {
        StringBuilder sb = new StringBuilder();

        sb.append(title);
        if (!title.contains("(")) {
            sb.append(" (");
            sb.append(arrow.getSolLetters().size());
            sb.append(")");
        }

        return sb.toString();
    }

    /**
     * Maps each of the five Hebrew letters that have a word-final form (kaf, mem, nun, pe, tsadi)
     * to that form; every other string comes back unchanged.
     */
    private String getFinalLetter(String s) {
        String returnValue;
        switch (s) {
            case "כ":
                returnValue = "ך";
                break;
            case "מ":
                returnValue = "ם";
                break;
            case "נ":
                returnValue = "ן";
                break;
            case "פ":
                returnValue = "ף";
                break;
            case "צ":
                returnValue = "ץ";
                break;
            default:
                returnValue = s;
                break;
        }

        return returnValue;
    }

    /**
     * Finds the block's grid index. If that cell is not a letter, it steps one cell in the given
     * direction to reach the first letter, then collects the run either leftward within the row or
     * downward through the column.
     */
    @Override
    public List<LetterTextView> getLetterViewsByDirection(Block view, ViewsUtil.Direction direction) {
        List<LetterTextView> returnList;
        CrosswordGame game = getGame();

        int viewPlace = getCurViewLocation(view);
        if (!(game.views[viewPlace] instanceof LetterTextView))
            viewPlace = getViewLocationByDirection(game, viewPlace, direction);

        // Only -1 selects the leftward walk; any other value, including the 0 given to unlisted
        // directions, uses the downward walk.
        int factor = getFactor(game, direction);

        if (factor == -1)
            returnList = getLetterViewsToTheLeft(game, viewPlace);
        else
            returnList = getLetterViewsBelow(game, viewPlace);

        return returnList;
    }

    private int getFactor(CrosswordGame game, ViewsUtil.Direction direction) {
        int factor = 0;
        switch (direction) {
            case RIGHT_DOWN:
            case DOWN:
            case LEFT_DOWN:
                factor = game.rowLength;
                break;
            case DOWN_LEFT:
            case LEFT:
            case UP_LEFT:
                factor = -1;
                break;
        }

        return factor;
    }

    /**
     * Index offsets on the row-major grid. For example, with rowLength 10 and a clue at 23: DOWN
     * gives 33, UP_LEFT gives 13, RIGHT_DOWN gives 24 and LEFT gives 22.
     */
    private int getViewLocationByDirection(CrosswordGame game, int viewPlace, ViewsUtil.Direction direction) {
        switch (direction) {
            case RIGHT_DOWN:
                viewPlace = viewPlace + 1;
                break;
            case DOWN:
                viewPlace = viewPlace + game.rowLength;
                break;
            case LEFT_DOWN:
                viewPlace = viewPlace - 1;
                break;
            case DOWN_LEFT:
                viewPlace = viewPlace + game.rowLength;
                break;
            case LEFT:
                viewPlace = viewPlace - 1;
                break;
            case UP_LEFT:
                viewPlace = viewPlace - game.rowLength;
                break;
        }

        return viewPlace;
    }

    /**
     * Steps one row at a time until the array ends or a non-letter cell is hit. With rowLength 10,
     * starting at 13 with letters at 13, 23 and 33 and a block at 43, it returns those three
     * cells.
     */
    private List<LetterTextView> getLetterViewsBelow(CrosswordGame game, int viewPlace) {
        List<LetterTextView> returnList = new ArrayList<>();
        while (viewPlace < game.views.length && game.views[viewPlace] instanceof LetterTextView) {
            returnList.add((LetterTextView)game.views[viewPlace]);
            viewPlace += game.rowLength;
        }

        return returnList;
    }

    /**
     * Walks toward lower indices and stops at the first non-letter or on leaving the start row.
     * With rowLength 10 and start 23, it takes 23, 22, 21 and 20, then stops because 19 / 10 = 1,
     * not row 2.
     */
    private List<LetterTextView> getLetterViewsToTheLeft(CrosswordGame game, int viewPlace) {
        List<LetterTextView> returnList = new ArrayList<>();
        int row = viewPlace / game.rowLength;

        while (viewPlace >= 0 && viewPlace / game.rowLength == row && game.views[viewPlace] instanceof LetterTextView) {
            returnList.add((LetterTextView)game.views[viewPlace]);
            viewPlace--;
        }

        return returnList;
    }

    /**
     * Passes the stored solved flag and saved board string for this game number to the game, which
     * rebuilds its state from them.
     */
    private void setCurrentGameSavedState() {
        game.setGameSavedState(
                NewPrefsUtil.getIsGameSolved(getContext(), gameNum),
                NewPrefsUtil.getGameSavedMode(getContext(), gameNum));
    }

    /**
     * Finds "game_<n>" among the raw resources by name, reads it fully as UTF-8 in 1024-char
     * chunks, then parses it into a Game. Read and close errors are rethrown as RuntimeException.
     */
    private Game fetchGame(Context context) {
        Game answer;

        // A type hierarchy adapter applies to the model Block class and all its subclasses, so
        // every block type in the JSON goes through BlockSerializer.
        Gson gson = new GsonBuilder()
                .registerTypeHierarchyAdapter(com.melleria.crosswordsheb.kids.model.game.blocks.Block.class, new BlockSerializer())
                .create();

        InputStream inputStream = null;
        int res = context.getResources().getIdentifier("game_" + gameNum, "raw", context.getPackageName());
        if (res == 0)
            return null;

        try
        {
            inputStream = context.getResources().openRawResource(res);

            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1)
            {
                writer.write(buffer, 0, n);
            }
            String jsonString = writer.toString();
            answer = gson.fromJson(jsonString, Game.class);

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            throw new RuntimeException("Can't encode UTF-8");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw new RuntimeException("Error reading json");
        }
        finally
        {
            // Closes the stream in finally whether reading succeeded or not; a failed close is
            // rethrown as unchecked too.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new RuntimeException("couldn't close stream");
                }
            }
        }

        return answer;
    }

    /**
     * Called last in the loader's UI step, after the saved state has been restored.
     */
    private void onGameLoaded() {

    }

    @Override
    public void gameFinished() {
        if (getActivity().isFinishing())
            return;
        // Game numbers below GAMES_COUNT get the per-game dialog, and GAMES_COUNT and above get
        // the all-games dialog.
        if (gameNum < NewPrefsUtil.GAMES_COUNT) {
            GameFinishedDialog gameFinishedDialog = new GameFinishedDialog(getContext(), appNavigation, gameNum);
            gameFinishedDialog.show();
        } else {
            AllGamesFinishedDialog allGamesFinishedDialog = new AllGamesFinishedDialog(getContext(), appNavigation);
            allGamesFinishedDialog.show();
        }
    }

    /**
     * The percentage is written only while the game is not yet marked solved, and reaching exactly
     * 100 adds one to the host's solved count. The board string is saved every time, so the layout
     * is restored even for solved games.
     */
    private void saveGame() {

        if (!NewPrefsUtil.getIsGameSolved(getContext(), gameNum)) {
            float solutionPercentage = game.getGameSolutionPercentage();
            NewPrefsUtil.setGamePercentage(getContext(), gameNum, solutionPercentage);

            if (solutionPercentage == 100)
                appNavigation.increaseSolvedByOne();
        }

        NewPrefsUtil.setGameSavedMode(getContext(), gameNum, game.toSaveString());
    }
}
